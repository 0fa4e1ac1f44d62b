package app.core;

import android.util.Log;

/**
 * The fragment manager's log switch: a level is logged when the "FragmentManager" tag allows it.
 */
public class FragmentLogger {
    public static boolean isLoggingEnabled(int level) {
        return Log.isLoggable("FragmentManager", level);
    }
}
