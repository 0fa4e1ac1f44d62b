package app.core;

/** The continuation passed to a suspend call. */
public interface SuspendContinuation extends ContinuationRef {
}
