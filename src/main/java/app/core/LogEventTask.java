package app.core;

import android.os.Bundle;

/**
 * One analytics event waiting in an {@link AnalyticsClient}: running it logs the name and parameters.
 */
public final class LogEventTask implements Runnable {
    public final AnalyticsClient client;
    public final String name;
    public final Bundle params;

    public LogEventTask(AnalyticsClient client, String origin, String name, Bundle params, boolean immediate) {
        this.client = client;
        this.name = name;
        this.params = params;
    }

    @Override
    public void run() {
        client.analytics.logEvent(name, params);
    }
}
