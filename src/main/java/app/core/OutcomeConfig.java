package app.core;

public final class OutcomeConfig {
    /** When set before Outcome loads, Outcome.SUCCESS and FAILURE stay null. */
    public static boolean skipSharedInstances = false;

    private OutcomeConfig() {
    }
}
