package app.core;

import kotlin.jvm.functions.Function0;

/** A value made by its factory on first use, once, whichever thread asks first. */
public final class LazyValue {
    private Function0<?> factory;
    private volatile Object value;

    public LazyValue(Function0<?> factory) {
        this.factory = factory;
    }

    public Object getValue() {
        Object current = value;
        if (current == null) {
            synchronized (this) {
                current = value;
                if (current == null) {
                    current = factory.invoke();
                    value = current;
                    factory = null;
                }
            }
        }
        return current;
    }
}
