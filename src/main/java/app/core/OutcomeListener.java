package app.core;

/** Told when a TaskOutcome completes. */
public interface OutcomeListener {
    void runPending(TaskOutcome outcome);
}
