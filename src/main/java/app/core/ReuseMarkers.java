package app.core;

public final class ReuseMarkers {
    /** Marks a DispatchedStep state that is being claimed. */
    public static final Object CLAIMED = new Object();

    private ReuseMarkers() {
    }
}
