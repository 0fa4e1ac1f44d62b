package app.core;

public final class NotificationInit {
    private NotificationInit() {
    }

    /** Returns a task already completed with value (nothing to set up below API 29). */
    public static TaskOutcome apply(Object value) {
        ResponseCallback callback = new ResponseCallback();
        callback.setResult(value);
        return callback.task;
    }
}
