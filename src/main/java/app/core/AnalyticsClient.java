package app.core;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The event client of an analytics instance: queued log tasks are handed on to the analytics that owns it.
 */
public final class AnalyticsClient {
    public final FirebaseAnalytics analytics;

    public AnalyticsClient(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    /** Runs the task at once on the calling thread; a failure reaches the caller. */
    public void enqueue(LogEventTask task) {
        task.run();
    }
}
