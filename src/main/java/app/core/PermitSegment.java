package app.core;

/** One segment of a semaphore's waiter queue, linked to the previous one. */
public final class PermitSegment {
    public final long id;
    public final PermitSegment prev;

    /** pointers (the count of references to the segment) starts at 0 and is not kept. */
    public PermitSegment(long id, PermitSegment prev, int pointers) {
        this.id = id;
        this.prev = prev;
    }
}
