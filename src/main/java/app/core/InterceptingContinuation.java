/*
 * Adds lazy, cached interception to a continuation. intercepted() builds, on its first call, a
 * DispatchedStep when the context holds an interceptor, or otherwise returns the continuation
 * itself. The result is cached in one field. releaseIntercepted() waits until a created
 * DispatchedStep is no longer claimed and releases its cancellable state if it has one. It then
 * puts a completed marker in the cache. The context captured at construction must be non-null by
 * the time either method runs.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public abstract class InterceptingContinuation extends BaseContinuation {
    private final ExecutionContext _context;
    /**
     * Null until intercepted() first runs; releaseIntercepted replaces it with
     * EmptyState.COMPLETED, after which intercepted() returns that marker instead of building a
     * new wrapper.
     */
    private transient ContinuationRef intercepted;

    public InterceptingContinuation(ContinuationRef completion, ExecutionContext context) {
        super(completion);
        this._context = context;
    }

    public InterceptingContinuation(ContinuationRef completion) {
        // Inherits the completion's context; a null completion leaves the context null, so
        // getContext, and through it intercepted(), fails later rather than here.
        this(completion, completion != null ? completion.getContext() : null);
    }

    @Override
    public ExecutionContext getContext() {
        ExecutionContext context = this._context;
        NullSafety.checkNotNullValue(context);
        return context;
    }

    public final ContinuationRef intercepted() {
        ContinuationRef continuation;
        ContinuationRef current = this.intercepted;
        if (current != null) {
            return current;
        }
        // With no interceptor in the context the continuation intercepts to itself, and
        // releaseIntercepted then has nothing to release.
        ContextInterceptor interceptor = (ContextInterceptor) getContext().get(ContextKeys.INTERCEPTOR);
        if (interceptor != null) {
            continuation = new DispatchedStep(interceptor, this);
        } else {
            continuation = this;
        }
        this.intercepted = continuation;
        return continuation;
    }

    @Override
    public void releaseIntercepted() {
        ContinuationRef continuation = this.intercepted;
        // Only a DispatchedStep created by intercepted() needs releasing; a null cache or
        // self-interception skips straight to setting the marker.
        if (continuation != null && continuation != this) {
            InterceptorKey element = getContext().get(ContextKeys.INTERCEPTOR);
            NullSafety.checkNotNullValue(element);
            ContextInterceptor interceptor = (ContextInterceptor) element;
            DispatchedStep dispatched = (DispatchedStep) continuation;
            AtomicReferenceFieldUpdater updater = DispatchedStep.STATE;
            // spin until the dispatched continuation is no longer claimed
            while (updater.get(dispatched) == ReuseMarkers.CLAIMED) {
            }
            // State is read again once the claim has ended; only a CancellableStep is released,
            // and any other state is left as it is.
            Object state = updater.get(dispatched);
            if (!(state instanceof CancellableStep)) {
                state = null;
            }
            CancellableStep cancellable = (CancellableStep) state;
            if (cancellable != null) {
                cancellable.release();
            }
        }
        // The marker is set on every path, including when nothing was created.
        this.intercepted = EmptyState.COMPLETED;
    }
}
