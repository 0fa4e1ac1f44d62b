/*
 * The logging helpers prefix the name with "TransportRuntime." and write only when Log.isLoggable
 * allows that level for the tag. This way the message is not formatted when the level is off.
 */
package app.core;

import android.util.Log;
import kotlin.internal.ProgressionUtilKt;

/** Transport log helpers, suppressed exceptions and Kotlin's progression bound. */
public final class ThrowableUtils {
    private ThrowableUtils() {
    }

    public static String tag(String name) {
        return "TransportRuntime." + name;
    }

    public static void error(String name, String message, Throwable error) {
        String tag = tag(name);
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, error);
        }
    }

    public static void debug(String name, String format, Object arg) {
        String tag = tag(name);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, String.format(format, arg));
        }
    }

    public static void addSuppressed(Throwable error, Throwable suppressed) {
        // Throwable.addSuppressed throws IllegalArgumentException on self-suppression, so the same
        // throwable is skipped.
        if (error != suppressed) {
            error.addSuppressed(suppressed);
        }
    }

    /** The last value a progression from start towards end by step reaches. */
    public static int progressionLast(int start, int end, int step) {
        // For example, start 0, end 10 and step 3 give 9.
        return ProgressionUtilKt.getProgressionLastElement(start, end, step);
    }
}
