/*
 * A suspendable block that also reports a fixed arity, set once in the constructor.
 */
package app.core;

public abstract class LambdaImpl extends SuspendBlock implements HasArity {
    private final int arity;

    @Override
    public int getArity() {
        return this.arity;
    }

    public LambdaImpl(int arity, ResumeTarget continuation) {
        super(continuation);
        this.arity = arity;
    }

    @Override
    public String toString() {
        // Uses the superclass text when a completion is present; otherwise the lambda is rendered.
        if (getCompletion() != null) {
            return super.toString();
        }
        // Calling getClass() throws NullPointerException if the factory is null, before any
        // rendering is done.
        ReflectionHolder.factory.getClass();
        String render = LambdaRenderer.render(this);
        NullChecks.checkResult(render, "renderLambdaToString(...)");
        return render;
    }
}
