package app.core;

import kotlin.jvm.internal.FunctionReferenceImpl;

/** A Kotlin function reference bound to receiver. */
public abstract class CallableReference extends FunctionReferenceImpl {
    /** kind is a generator tag and is not kept. */
    public CallableReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int kind) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
