/*
 * Holds a one-shot task result. finish sets the flag, value and exception together under the
 * object's lock, so the first completion wins and later ones get false.
 */
package app.core;

/** The result of a task: completes once, with a value or an exception. */
public final class TaskOutcome {
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized Object getResult() {
        // Reading before completion throws, rather than returning a null that looks like a real
        // result.
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void setResult(Object value) {
        if (!trySetResult(value)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception failure) {
        // There is no try-variant for failures, so a second completion here always throws.
        if (!finish(null, failure)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(Object value) {
        return finish(value, null);
    }

    private synchronized boolean finish(Object value, Exception failure) {
        if (complete) {
            return false;
        }
        complete = true;
        result = value;
        exception = failure;
        return true;
    }
}
