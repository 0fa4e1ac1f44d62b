package app.core;

import kotlin.ResultKt;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * A continuation that runs invokeSuspend when resumed and passes its outcome to the completion.
 * A thrown exception is passed on as a failed result.
 */
public abstract class BaseContinuation implements ResumeTarget, SuspendContinuation {
    private final ContinuationRef completion;

    protected BaseContinuation(ContinuationRef completion) {
        this.completion = completion;
    }

    public ContinuationRef getCompletion() {
        return completion;
    }

    /** Returns the result, or IntrinsicsKt.getCOROUTINE_SUSPENDED() to resume later. */
    protected abstract Object invokeSuspend(Object result);

    public void releaseIntercepted() {
    }

    @Override
    public final void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return;
            }
        } catch (Throwable failure) {
            outcome = ResultKt.createFailure(failure);
        }
        releaseIntercepted();
        if (completion != null) {
            completion.resumeWith(outcome);
        }
    }

    @Override
    public String toString() {
        return "Continuation at " + getClass().getName();
    }
}
