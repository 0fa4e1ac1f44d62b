package app.core;

/** An operation whose completion is signalled through completion (TaggedAdapter type 26). */
public final class PendingOperation {
    public final ResponseCallback completion = new ResponseCallback();
}
