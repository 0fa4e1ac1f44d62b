package app.core;

/**
 * Lifecycle states in ascending order; ObserverBinding relies on CREATED, STARTED and RESUMED
 * having ordinals 2, 3 and 4.
 */
public enum LifecycleState {
    DESTROYED,
    INITIALIZED,
    CREATED,
    STARTED,
    RESUMED
}
