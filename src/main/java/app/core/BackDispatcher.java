package app.core;

import android.window.OnBackInvokedDispatcher;

/**
 * A host, such as an activity, whose back invocations go to a BackCallback once it is created.
 */
public interface BackDispatcher extends LifecycleProvider {
    OnBackInvokedDispatcher getOnBackInvokedDispatcher();
}
