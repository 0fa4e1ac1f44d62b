package app.core;

import android.window.OnBackInvokedDispatcher;

public final class BackInvokerRegistry {
    /**
     * When the host's lifecycle reaches ON_CREATE, the callback is registered with the host's
     * back-invoked dispatcher, so a back gesture calls handleBack.
     */
    public static void addObserverForBackInvoker(BackDispatcher host, BackCallback callback) {
        host.getLifecycle().addObserver((source, event) -> {
            if (event == LifecycleEvent.ON_CREATE) {
                host.getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback::handleBack);
            }
        });
    }
}
