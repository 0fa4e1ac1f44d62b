package app.core;

/**
 * A lifecycle as its users see it: observers added here are told of its changes.
 */
public abstract class LifecycleHandle {
    public abstract void addObserver(StateChangeObserver observer);
}
