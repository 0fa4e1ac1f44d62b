package app.core;

import android.os.Bundle;

/**
 * One analytics event waiting in an {@link AnalyticsClient}: running it logs the name and parameters.
 */
public final class LogEventTask implements Runnable {
    public final AnalyticsClient client;
    public final String origin;
    public final String name;
    public final Bundle params;
    public final boolean immediate;

    public LogEventTask(AnalyticsClient client, String origin, String name, Bundle params, boolean immediate) {
        this.client = client;
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.immediate = immediate;
    }

    @Override
    public void run() {
        client.analytics.logEvent(name, params);
    }
}
