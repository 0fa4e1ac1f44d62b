package app.core;

/**
 * A provider whose value arrives later (TaskRunner kind 4 sets it once). Until then delegate is
 * EMPTY, which supplies null.
 */
public final class DeferredProvider {
    public static final ValueHolder EMPTY = () -> null;

    public volatile Object delegate = EMPTY;
    public PendingCallback pending;

    public DeferredProvider(PendingCallback pending) {
        this.pending = pending;
    }
}
