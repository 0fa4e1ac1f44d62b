/*
 * Turns dropped-event rows into client metrics. It reads the cursor from its current position,
 * grouping each row's count and reason under its log source in the shared map. It then adds one
 * per-source entry to the metrics for every key in that map, including keys placed there before
 * this call. Finally it sets the upload time window, the storage size and the package name, and
 * returns the same metrics object it was given.
 */
package app.core;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the client metrics from the log_event_dropped rows (log_source, reason, count): the
 * counts grouped by log source, the window since the last metrics upload, and storage use.
 * kind is the generator's tag (4) and does not change the behaviour.
 */
public final class CursorRowHandler {
    private final TaskScheduler store;
    private final HashMap<String, List<DroppedEventsInfo>> bySource;
    private final EmojiMetadata metrics;

    public CursorRowHandler(TaskScheduler store, HashMap bySource, EmojiMetadata metrics, int kind) {
        this.store = store;
        this.bySource = bySource;
        this.metrics = metrics;
    }

    public Object apply(Cursor cursor) {
        while (cursor.moveToNext()) {
            // Column 2 is the dropped count and column 1 the reason number; a number that no
            // DropReason has becomes REASON_UNKNOWN.
            DroppedEventsInfo info = new DroppedEventsInfo(cursor.getLong(2), DropReason.forNumber(cursor.getInt(1)));
            bySource.computeIfAbsent(cursor.getString(0), source -> new ArrayList<>()).add(info);
        }
        // metrics.sourceMetrics must already be a list, since entries are appended to it rather
        // than replacing it.
        for (Map.Entry<String, List<DroppedEventsInfo>> entry : bySource.entrySet()) {
            metrics.sourceMetrics.add(new EmojiMetadata.SourceMetrics(entry.getKey(), entry.getValue()));
        }
        long now = store.clock.getTime();
        // With no row in global_log_event_state, the window runs from now to now, so it has zero
        // length.
        long lastUpload = now;
        try (Cursor state = store.getDatabase().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state LIMIT 1", new String[0])) {
            if (state.moveToFirst()) {
                lastUpload = state.getLong(0);
            }
        }
        metrics.timeWindow = new EmojiMetadata.TimeWindow(lastUpload, now);
        long pageCount = longQuery("PRAGMA page_count");
        long pageSize = longQuery("PRAGMA page_size");
        metrics.globalMetrics = new EmojiMetadata.StorageMetrics(pageCount * pageSize, store.config.maxStorageSize);
        metrics.appNamespace = store.packageName;
        return metrics;
    }

    private long longQuery(String sql) {
        try (Cursor cursor = store.getDatabase().rawQuery(sql, new String[0])) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        }
    }
}
