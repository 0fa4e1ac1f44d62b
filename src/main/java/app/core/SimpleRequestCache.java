package app.core;

/** A RequestCache sized for capacity entries. */
public final class SimpleRequestCache implements RequestCache {
    public final int capacity;

    public SimpleRequestCache(int capacity) {
        this.capacity = capacity;
    }
}
