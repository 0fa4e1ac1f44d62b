package app.core;

import java.util.List;

/**
 * Client metrics, filled in as a builder: the time window they cover, dropped-event counts per
 * log source, storage use, and the app's package name.
 */
public final class EmojiMetadata {
    public TimeWindow timeWindow;
    public List<SourceMetrics> sourceMetrics;
    public StorageMetrics globalMetrics;
    public String appNamespace;

    /** From the last metrics upload to now, in milliseconds. */
    public static final class TimeWindow {
        public final long startMs;
        public final long endMs;

        public TimeWindow(long startMs, long endMs) {
            this.startMs = startMs;
            this.endMs = endMs;
        }
    }

    /** The dropped-event counts of one log source. */
    public static final class SourceMetrics {
        public final String logSource;
        public final List<DroppedEventsInfo> droppedEvents;

        public SourceMetrics(String logSource, List<DroppedEventsInfo> droppedEvents) {
            this.logSource = logSource;
            this.droppedEvents = droppedEvents;
        }
    }

    /** Bytes used by the store and the most it may use. */
    public static final class StorageMetrics {
        public final long currentCacheSizeBytes;
        public final long maxCacheSizeBytes;

        public StorageMetrics(long currentCacheSizeBytes, long maxCacheSizeBytes) {
            this.currentCacheSizeBytes = currentCacheSizeBytes;
            this.maxCacheSizeBytes = maxCacheSizeBytes;
        }
    }
}
