/*
 * No-argument function reference that, when invoked, calls handleBack on its BackCallback receiver
 * and returns Unit.
 */
package app.core;

import kotlin.Unit;

public final class NotifyAction extends MethodReference implements NoArgFunction {
    public final int kind;

    public NotifyAction(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int kind) {
        super(arity, receiver, owner, name, signature, flags, extraFlags);
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // Both branches make the same call, so every kind value ends in handleBack.
        switch (this.kind) {
            case 0:
                ((BackCallback) this.receiver).handleBack();
                return Unit.INSTANCE;
            default:
                ((BackCallback) this.receiver).handleBack();
                return Unit.INSTANCE;
        }
    }
}
