package app.core;

/** A continuation: its context, and where a result (or a failure) is resumed. */
public interface ContinuationRef {
    ExecutionContext getContext();

    void resumeWith(Object result);
}
