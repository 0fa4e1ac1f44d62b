package app.core;

import android.app.Application;

/**
 * Steps of the activity recreation (TaskDispatcher 1): kind 2 hands the activity token to the
 * callbacks, kind 3 unregisters the callbacks from the application.
 */
public final class BoundTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public BoundTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((RecreationCallbacks) first).token = second;
                break;
            case 3:
                ((Application) first).unregisterActivityLifecycleCallbacks((RecreationCallbacks) second);
                break;
            default:
                throw new IllegalStateException("Unknown task kind " + kind);
        }
    }
}
