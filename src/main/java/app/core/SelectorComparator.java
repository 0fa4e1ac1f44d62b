package app.core;

import java.util.Comparator;

import kotlin.jvm.functions.Function1;

/** Orders items by the key a selector reads; a null key sorts first. */
public final class SelectorComparator implements Comparator<Object> {
    public final Function1<Object, Comparable<?>> selector;

    /** kind only names the caller's comparator; the selector decides the order. */
    public SelectorComparator(Function1<Object, Comparable<?>> selector, int kind) {
        this.selector = selector;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compare(Object a, Object b) {
        Comparable keyA = selector.invoke(a);
        Comparable keyB = selector.invoke(b);
        if (keyA == keyB) {
            return 0;
        }
        if (keyA == null) {
            return -1;
        }
        if (keyB == null) {
            return 1;
        }
        return keyA.compareTo(keyB);
    }
}
