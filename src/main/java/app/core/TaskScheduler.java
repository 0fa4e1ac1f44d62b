package app.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SQLite event store: events waiting for upload, their transport contexts, dropped-event
 * counters and the time of the last metrics upload. Also serves as the guard that runs store
 * operations in a transaction.
 */
public final class TaskScheduler implements EventStore, MetricsStore, SerialScheduler {
    public final Clock clock;
    public final Config config;
    public final String packageName;
    private final SQLiteOpenHelper helper;

    /** dbName null keeps the database in memory. */
    public TaskScheduler(Context context, String dbName, Clock clock, Config config) {
        this.clock = clock;
        this.config = config;
        this.packageName = context.getPackageName();
        this.helper = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)");
                db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
                db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{clock.getTime()});
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    /** Adds count to the dropped counter of (logSource, reason). */
    public void recordDropped(int count, DropReason reason, String logSource) {
        SQLiteDatabase db = getDatabase();
        String[] key = {logSource, String.valueOf(reason.number)};
        db.beginTransaction();
        try {
            boolean exists;
            try (Cursor cursor = db.rawQuery("SELECT 1 FROM log_event_dropped WHERE log_source = ? AND reason = ?", key)) {
                exists = cursor.moveToFirst();
            }
            if (exists) {
                db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ? WHERE log_source = ? AND reason = ?",
                        new Object[]{count, logSource, reason.number});
            } else {
                db.execSQL("INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?)",
                        new Object[]{logSource, reason.number, count});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Runs query against the database in a transaction and returns its result. */
    public Object inTransaction(PendingCallback query) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = query.apply(db);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Object submit(StoreOperation operation) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = operation.runDatabaseTask();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** Applies handler to cursor and always closes the cursor. */
    public static Object tryWithCursor(Cursor cursor, CursorRowHandler handler) {
        try {
            return handler.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** Source of the current time in milliseconds. */
    public interface Clock {
        long getTime();
    }

    /** Store limits: how long events are kept, and the most bytes the store may use. */
    public static final class Config {
        public final long maxEventAge;
        public final long maxStorageSize;

        public Config(long maxEventAge, long maxStorageSize) {
            this.maxEventAge = maxEventAge;
            this.maxStorageSize = maxStorageSize;
        }
    }
}
