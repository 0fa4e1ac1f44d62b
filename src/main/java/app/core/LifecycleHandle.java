package app.core;

/**
 * A lifecycle as its users see it: the current state and the observers to tell of changes.
 */
public abstract class LifecycleHandle {
    public abstract LifecycleState getCurrentState();

    public abstract void addObserver(StateChangeObserver observer);

    public abstract void removeObserver(StateChangeObserver observer);
}
