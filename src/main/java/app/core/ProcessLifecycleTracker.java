package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class ProcessLifecycleTracker implements LifecycleProvider {
    public static final ProcessLifecycleTracker INSTANCE = new ProcessLifecycleTracker();

    public int startedCount;
    public int resumedCount;
    public Handler handler;
    /**
     * These start as true so that the first resume dispatches ON_RESUME.
     */
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final LifecycleTracker registry = new LifecycleTracker(this);
    public final TaskDispatcher pendingTask = new TaskDispatcher(17, this);
    public final DelayedTask dispatchTask = new DelayedTask(7, this);

    /**
     * Only the first resumed activity acts. It emits ON_RESUME if a pause was already sent, and
     * otherwise cancels pendingTask on handler.
     */
    public final void activityResumed() {
        int i = this.resumedCount + 1;
        this.resumedCount = i;
        if (i == 1) {
            if (this.pauseSent) {
                this.registry.handleEvent(LifecycleEvent.ON_RESUME);
                this.pauseSent = false;
            } else {
                Handler handler = this.handler;
                // handler must already be set whenever a resume arrives with no pause sent.
                NullChecks.checkNotNull(handler);
                handler.removeCallbacks(this.pendingTask);
            }
        }
    }

    /**
     * The first started activity emits ON_START when a stop was sent before.
     */
    public final void activityStarted() {
        this.startedCount++;
        if (this.startedCount == 1 && this.stopSent) {
            this.registry.handleEvent(LifecycleEvent.ON_START);
            this.stopSent = false;
        }
    }

    /**
     * When the last resumed activity pauses, pendingTask sends ON_PAUSE (and ON_STOP) 700 ms later,
     * unless an activity resumes first (a configuration change, for example).
     */
    public final void activityPaused() {
        this.resumedCount--;
        if (this.resumedCount == 0) {
            NullChecks.checkNotNull(this.handler);
            this.handler.postDelayed(this.pendingTask, 700L);
        }
    }

    public final void activityStopped() {
        this.startedCount--;
        if (this.startedCount == 0 && this.pauseSent) {
            this.registry.handleEvent(LifecycleEvent.ON_STOP);
            this.stopSent = true;
        }
    }

    /**
     * Starts tracking the application's activities: emits ON_CREATE and sets the handler the
     * delayed pause runs on.
     */
    public final void attach(Context context) {
        this.handler = new Handler(Looper.getMainLooper());
        this.registry.handleEvent(LifecycleEvent.ON_CREATE);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                activityStarted();
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activityResumed();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                activityPaused();
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activityStopped();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public final LifecycleHandle getLifecycle() {
        return this.registry;
    }
}
