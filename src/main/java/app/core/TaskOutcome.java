package app.core;

import java.util.ArrayList;
import java.util.List;

/** The result of a task: completes once, with a value or an exception, then tells its listeners. */
public final class TaskOutcome {
    private final List<OutcomeListener> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized boolean isComplete() {
        return complete;
    }

    public synchronized Object getResult() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            throw new IllegalStateException("Task failed", exception);
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    /** Runs the listener now if complete, otherwise once the task completes. */
    public TaskOutcome addListener(OutcomeListener listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.runPending(this);
        return this;
    }

    public void setResult(Object value) {
        if (!trySetResult(value)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception failure) {
        if (!trySetException(failure)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(Object value) {
        return finish(value, null);
    }

    public boolean trySetException(Exception failure) {
        return finish(null, failure);
    }

    private boolean finish(Object value, Exception failure) {
        List<OutcomeListener> toNotify;
        synchronized (this) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = failure;
            toNotify = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OutcomeListener listener : toNotify) {
            listener.runPending(this);
        }
        return true;
    }
}
