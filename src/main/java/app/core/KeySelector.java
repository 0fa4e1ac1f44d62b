package app.core;

import kotlin.jvm.functions.Function1;

/**
 * Sort key of a browser row: kind 3 reads a ChannelEntry's order, kinds 4 and 5 a SectionEntry's
 * order.
 */
public final class KeySelector implements Function1<Object, Comparable<?>> {
    public final int kind;

    public KeySelector(int kind) {
        this.kind = kind;
    }

    @Override
    public Comparable<?> invoke(Object item) {
        if (kind == 3) {
            return ((ChannelEntry) item).order;
        }
        return ((SectionEntry) item).order;
    }
}
