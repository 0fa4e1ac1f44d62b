/*
 * A success or failure result with an optional error, plus two shared instances with no error for
 * success and failure.
 */
package app.core;

public final class Outcome {
    public static Outcome FAILURE;
    public static Outcome SUCCESS;
    public final Throwable error;
    public final boolean success;

    static {
        // When the config flag is set, the shared instances stay null, and callers must construct
        // their own.
        if (OutcomeConfig.skipSharedInstances) {
            FAILURE = null;
            SUCCESS = null;
        } else {
            FAILURE = new Outcome(null, false);
            SUCCESS = new Outcome(null, true);
        }
    }

    public Outcome(Throwable error, boolean success) {
        this.success = success;
        this.error = error;
    }
}
