package app.core;

/** Owner of the semaphore segment factory reference (CreateSegment). */
public final class SemaphoreHelpers {
    private SemaphoreHelpers() {
    }
}
