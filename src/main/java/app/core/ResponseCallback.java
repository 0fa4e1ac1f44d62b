package app.core;

/** The completing side of a TaskOutcome. */
public final class ResponseCallback {
    public final TaskOutcome task = new TaskOutcome();

    /** Throws IllegalStateException if already complete. */
    public void setResult(Object value) {
        task.setResult(value);
    }

    /** Throws IllegalStateException if already complete. */
    public void setException(Exception failure) {
        task.setException(failure);
    }

    /** Sets the result unless already complete; returns whether it did. */
    public boolean complete(Object value) {
        return task.trySetResult(value);
    }
}
