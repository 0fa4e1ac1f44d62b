package app.core;

import android.util.Log;

/** Reports failures that the caller recovers from, and checks counts. */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    /** Logs a failure that the caller has recovered from. */
    public static void report(Throwable error) {
        Log.w("ErrorReporter", String.valueOf(error), error);
    }

    public static int checkNonNegative(int value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " cannot be negative but was: " + value);
        }
        return value;
    }
}
