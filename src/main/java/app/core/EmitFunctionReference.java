/*
 * Shared singleton that calls ValueCollector.emit when invoked with three arguments: a collector,
 * a value and a continuation. It returns whatever emit returns.
 */
package app.core;

public final class EmitFunctionReference extends FunctionReferenceBase implements TriFunction
{
    public static final EmitFunctionReference INSTANCE;
    
    static {
        INSTANCE = new EmitFunctionReference(3, ValueCollector.class, "emit", "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0);
    }
    
    @Override
    public final Object invoke(final Object collector, final Object value, final Object continuation) {
        // The casts throw ClassCastException if the first argument is not a ValueCollector or the
        // third is not a SuspendContinuation.
        return ((ValueCollector)collector).emit(value, (SuspendContinuation)continuation);
    }
    
    public EmitFunctionReference(final int arity, final Class owner, final String name, final String signature, final int flags) {
        super(arity, owner, name, signature, flags);
    }
}
