package app.core;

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
        int resumed = this.resumedCount + 1;
        this.resumedCount = resumed;
        if (resumed == 1) {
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
     * When the last resumed activity pauses, pendingTask sends ON_PAUSE after a short delay, so that a
     * resume within it (as on a configuration change) sends none.
     */
    public final void activityPaused() {
        this.resumedCount--;
        if (this.resumedCount == 0) {
            if (this.handler == null) {
                this.handler = new Handler(Looper.getMainLooper());
            }
            this.handler.postDelayed(this.pendingTask, 700L);
        }
    }

    /**
     * The last started activity to stop emits ON_STOP by pendingTask's rule: only after a pause was sent.
     */
    public final void activityStopped() {
        this.startedCount--;
        if (this.startedCount == 0 && this.pauseSent) {
            this.registry.handleEvent(LifecycleEvent.ON_STOP);
            this.stopSent = true;
        }
    }

    @Override
    public final LifecycleHandle getLifecycle() {
        return this.registry;
    }
}
