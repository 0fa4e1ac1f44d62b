/*
 * Hands arity, owner class, name, signature and flags unchanged to Kotlin's FunctionReferenceImpl.
 */
package app.core;

import kotlin.jvm.internal.FunctionReferenceImpl;

/** An unbound Kotlin function reference. */
public abstract class FunctionReferenceBase extends FunctionReferenceImpl {
    public FunctionReferenceBase(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }
}
