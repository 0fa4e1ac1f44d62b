package app.core;

/** Owner of the semaphore segment factory reference (CreateSegment). */
public final class SemaphoreHelpers {
    /** Permit slots per segment. */
    public static final int segmentSize = 16;

    private SemaphoreHelpers() {
    }
}
