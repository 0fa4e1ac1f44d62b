package app.core;

import kotlin.jvm.internal.FunctionReferenceImpl;

/** A Kotlin function reference; receiver is the bound object, if any. */
public abstract class MethodReference extends FunctionReferenceImpl {
    public MethodReference(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    /** extraFlags is a generator tag and is not kept. */
    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
