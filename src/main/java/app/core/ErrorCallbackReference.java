/*
 * Adapts a one-argument function call into an ErrorHandler callback: invoke casts its argument to
 * Throwable, passes it to the receiver's onError and returns Unit.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ErrorCallbackReference extends CallableReference implements Function1 {
    @Override
    public final Object invoke(Object obj) {
        ((ErrorHandler) this.receiver).onError((Throwable) obj);
        return Unit.INSTANCE;
    }

    public ErrorCallbackReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags, kind);
    }
}
