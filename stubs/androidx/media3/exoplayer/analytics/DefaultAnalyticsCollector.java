// Stand-in for androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector (media3 is not on the class path): the static the project's glue calls.
package androidx.media3.exoplayer.analytics;

public class DefaultAnalyticsCollector {
    public static void Q(DefaultAnalyticsCollector collector) {
    }
}
