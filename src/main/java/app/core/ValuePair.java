package app.core;

/** A key and its value, as Kotlin's Pair (LogUtils.mapOf takes them). */
public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
