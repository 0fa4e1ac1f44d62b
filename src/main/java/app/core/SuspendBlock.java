package app.core;

/** Base of suspend lambdas: a continuation built from its completion. */
public abstract class SuspendBlock extends InterceptingContinuation {
    protected SuspendBlock(ResumeTarget completion) {
        super(completion);
    }
}
