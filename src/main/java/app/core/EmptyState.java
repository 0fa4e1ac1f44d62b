/*
 * A single sentinel for a continuation that has finished. Both of its methods throw
 * IllegalStateException, so any later use of a released reference fails at once.
 */
package app.core;

/** Marks a continuation whose intercepted form has been released. */
public final class EmptyState implements ContinuationRef {
    public static final EmptyState COMPLETED = new EmptyState();

    /**
     * The private constructor keeps COMPLETED the only instance, so callers can test for it by
     * identity.
     */
    private EmptyState() {
    }

    @Override
    public ExecutionContext getContext() {
        throw new IllegalStateException("This continuation is already complete");
    }

    @Override
    public void resumeWith(Object result) {
        throw new IllegalStateException("This continuation is already complete");
    }
}
