/*
 * Singleton integrity check where each method rejects a null argument and then returns a fixed
 * result: a passing state with an empty list, no launch or network blocking, and a secure
 * environment.
 */
package com.selvevia.app.security;

import app.core.EmptyCollections;
import app.core.NullChecks;

import android.content.Context;

public final class AppIntegrityGuard {

    public static final AppIntegrityGuard INSTANCE = new AppIntegrityGuard();

    private AppIntegrityGuard() {
    }

    public final IntegrityState evaluate(Context context) {
        NullChecks.checkParameter(context, "context");
        // The state is built without reading anything from the context.
        return new IntegrityState(true, EmptyCollections.EMPTY_LIST);
    }

    public final boolean shouldBlockLaunch(IntegrityState state) {
        NullChecks.checkParameter(state, "state");
        return false;
    }

    public final boolean shouldBlockNetwork(IntegrityState state) {
        NullChecks.checkParameter(state, "state");
        return false;
    }

    public final boolean isSecureEnvironment(Context context) {
        NullChecks.checkParameter(context, "context");
        return true;
    }
}
