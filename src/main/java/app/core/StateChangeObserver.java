package app.core;

/**
 * Told of every event its lifecycle dispatches.
 */
public interface StateChangeObserver {
    void onStateChanged(LifecycleProvider source, LifecycleEvent event);
}
