package app.core;

import android.app.Activity;

/**
 * Task whose job depends on {@code kind}: 7 ({@link #run}) catches up the process lifecycle tracker, 12
 * ({@link #install}) is the start-up screen step below API 31.
 */
public final class DelayedTask implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 12: replaces the launch theme of the target activity with its normal theme. */
    public void install() {
        if (kind == 12) {
            StartupHelper.switchToNormalTheme((Activity) target);
        }
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                // Kind 7: an activity that came up before tracking began counts as started and
                // resumed.
                ProcessLifecycleTracker tracker = (ProcessLifecycleTracker) target;
                tracker.activityStarted();
                tracker.activityResumed();
                break;
            }
        }
    }
}
