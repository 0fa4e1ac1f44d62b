package app.core;

/**
 * Something that has a lifecycle, such as the whole process (ProcessLifecycleTracker).
 */
public interface LifecycleProvider {
    LifecycleHandle getLifecycle();
}
