package app.core;

/**
 * Holds a runnable that TaskDispatcher 2 runs once and then clears.
 */
public class PendingRunnableHolder {
    public Runnable pending;
}
