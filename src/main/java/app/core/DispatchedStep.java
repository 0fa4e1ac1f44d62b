package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A continuation resumed through its dispatcher. state holds the reusable cancellable step, or
 * ReuseMarkers.CLAIMED while one is being claimed.
 */
public final class DispatchedStep implements ContinuationRef {
    public static final AtomicReferenceFieldUpdater<DispatchedStep, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedStep.class, Object.class, "state");
    public final InterceptorElement dispatcher;
    public final InterceptingContinuation continuation;
    public volatile Object state;

    public DispatchedStep(InterceptorElement dispatcher, InterceptingContinuation continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public ExecutionContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        dispatcher.dispatch(() -> continuation.resumeWith(result));
    }
}
