/*
 * Tests the event upload path against a loopback HTTP server and the TaskScheduler event store
 * over SQLite. The server records each request's headers and gunzipped body in requests and
 * answers according to the path. The store reads time from now, so tests move the clock by
 * assigning now[0]. Further tests drive TaggedAdapter, TaskDispatcher and TaskRunner codes that
 * drop stale events, build and clear drop metrics, reschedule contexts and complete pending
 * callbacks.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.PowerManager;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventUploadTest {
    /**
     * A one-element array lets the clock lambda read a value that tests change between steps.
     */
    private final long[] now = {1_000_000L};
    private TaskScheduler store;
    private HttpServer server;
    private final List<Map<String, String>> requests = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The drop test shows the first Config value acting as a maximum age: at clock 1_000_000,
        // events older than 400_000 are removed.
        store = new TaskScheduler(context, null, () -> now[0], new TaskScheduler.Config(600_000L, 10_000_000L));
        // Port 0 lets the OS choose a free port, which is read back through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Map<String, String> seen = new HashMap<>();
            // Header names are lowercased and only each header's first value is kept, so lookups
            // below use lowercase keys.
            exchange.getRequestHeaders().forEach((name, values) -> seen.put(name.toLowerCase(), values.get(0)));
            // The body is always gunzipped, so the handler would fail on an uncompressed upload.
            seen.put("body", new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8));
            requests.add(seen);
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/moved")) {
                exchange.getResponseHeaders().add("Location", "http://127.0.0.1/next");
                // A length of -1 sends the 302 with no body.
                exchange.sendResponseHeaders(302, -1);
            } else if (path.equals("/missing")) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (OutputStream gzip = new GZIPOutputStream(body)) {
                    // nextRequestWaitMillis is sent as a JSON string and the extra "other" field
                    // is expected to be ignored.
                    gzip.write("{\"other\":[1],\"nextRequestWaitMillis\":\"1000\"}".getBytes(StandardCharsets.UTF_8));
                }
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
                exchange.sendResponseHeaders(200, body.size());
                exchange.getResponseBody().write(body.toByteArray());
            }
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static TaggedAdapter uploader() {
        Map<Class<?>, ValueEncoder> objects = new HashMap<>();
        objects.put(LogBatch.class, (value, sink) ->
                ((EncoderSink) sink).addObject(new FieldSpec("logRequest", Map.of()), ((LogBatch) value).logRequests));
        objects.put(DroppedEventsInfo.class, ClientMetricsEncoder.INSTANCE);
        EncoderConfig config = new EncoderConfig(objects, new HashMap<>(), null, true);
        return new TaggedAdapter(0, new TransportBackend(new JsonDataEncoder(config), 5000));
    }

    private TransportResponse send(String path, String apiKey, Object item) throws IOException {
        URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + path);
        return uploader().sendRequest(new TransportRequest(url, apiKey, new LogBatch(List.of(item))));
    }

    @Test
    public void sendRequestPostsGzipJsonAndReadsTheWait() throws IOException {
        TransportResponse ok = send("/upload", "key-1", new DroppedEventsInfo(3, DropReason.MESSAGE_TOO_OLD));
        assertEquals(200, ok.code);
        // The quoted "1000" in the response is parsed into a long wait.
        assertEquals(1000L, ok.nextRequestMillis);
        Map<String, String> request = requests.get(0);
        assertEquals("gzip", request.get("content-encoding"));
        assertEquals("application/json", request.get("content-type"));
        assertEquals("datatransport/3.1.9 android/", request.get("user-agent"));
        assertEquals("key-1", request.get("x-goog-api-key"));
        // The dropped-events item is encoded with its count and its reason name.
        assertEquals("{\"logRequest\":[{\"eventsDroppedCount\":3,\"reason\":\"MESSAGE_TOO_OLD\"}]}", request.get("body"));

        send("/upload", null, "text");
        // A null API key means the header is not sent at all.
        assertFalse(requests.get(1).containsKey("x-goog-api-key"));
    }

    @Test
    public void sendRequestAnswersRedirectsErrorsAndFailures() throws IOException {
        TransportResponse moved = send("/moved", null, "a");
        assertEquals(302, moved.code);
        // The redirect target is taken from the Location header.
        assertEquals(new URL("http://127.0.0.1/next"), moved.redirectUrl);
        assertEquals(404, send("/missing", null, "a").code);
        // An item type that has no registered encoder is answered with code 400.
        assertEquals(400, send("/upload", null, new Object()).code);

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The socket is closed as soon as its port is read, so nothing is listening on that
            // port.
            closedPort = socket.getLocalPort();
        }
        URL closed = new URL("http://127.0.0.1:" + closedPort + "/upload");
        TransportResponse refused = uploader().sendRequest(new TransportRequest(closed, null, new LogBatch(List.of())));
        // A refused connection is reported as code 500 rather than thrown.
        assertEquals(500, refused.code);
    }

    private void addEvent(long contextId, String transport, long timestamp) {
        // Rows are inserted directly, bypassing the store's own write path, so their timestamps
        // are exactly as given.
        store.getDatabase().execSQL("INSERT INTO events (context_id, transport_name, timestamp_ms) VALUES (?, ?, ?)",
                new Object[]{contextId, transport, timestamp});
    }

    private static long single(SQLiteDatabase db, String sql) {
        try (Cursor cursor = db.rawQuery(sql, null)) {
            // Returns the first column of the first row, or -1 when the query yields no rows.
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    @Test
    public void storeTasksDropOldEventsAndReportMetrics() {
        now[0] = 1_000_000L;
        addEvent(1, "a", 100);
        addEvent(1, "a", 500_000);
        addEvent(1, "b", 200);
        store.recordDropped(2, DropReason.CACHE_FULL, "a");
        // Code 22 removes the events at 100 and 200, which fall before 1_000_000 - 600_000 =
        // 400_000, and returns the count 2.
        assertEquals(2, new TaggedAdapter(22, store).runDatabaseTask());
        assertEquals(1, single(store.getDatabase(), "SELECT COUNT(*) FROM events"));

        now[0] = 1_500_000L;
        EmojiMetadata metrics = (EmojiMetadata) new TaggedAdapter(21, store).runDatabaseTask();
        Map<String, Map<Object, Long>> counts = new HashMap<>();
        for (EmojiMetadata.SourceMetrics source : metrics.sourceMetrics) {
            for (DroppedEventsInfo info : source.droppedEvents) {
                counts.computeIfAbsent(source.logSource, k -> new HashMap<>()).put(info.reason, info.droppedCount);
            }
        }
        // Each removed event counts once as MESSAGE_TOO_OLD for its transport, next to the 2
        // CACHE_FULL drops recorded directly for "a".
        assertEquals(Map.of("a", Map.of(DropReason.MESSAGE_TOO_OLD, 1L, DropReason.CACHE_FULL, 2L),
                "b", Map.of(DropReason.MESSAGE_TOO_OLD, 1L)), counts);
        assertEquals(1_000_000L, metrics.timeWindow.startMs);
        // The window starts at the clock value from setUp and ends at the current clock,
        // 1_500_000.
        assertEquals(1_500_000L, metrics.timeWindow.endMs);
        assertTrue(metrics.globalMetrics.currentCacheSizeBytes > 0);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), metrics.appNamespace);

        // Code 23 returns null, empties the dropped-event table and stores the current clock as
        // the last metrics upload time.
        assertNull(new TaggedAdapter(23, new MetricsUploader(store)).runDatabaseTask());
        assertEquals(0, single(store.getDatabase(), "SELECT COUNT(*) FROM log_event_dropped"));
        assertEquals(1_500_000L, single(store.getDatabase(), "SELECT last_metrics_upload_ms FROM global_log_event_state"));
    }

    @Test
    public void startupReschedulesEveryContextWithEvents() {
        SQLiteDatabase db = store.getDatabase();
        // Context 3 has no events and must not be rescheduled.
        db.execSQL("INSERT INTO transport_contexts (_id, backend_name, priority, extras) VALUES (1, 'cct', 0, NULL), (2, 'cct', 1, 'x'), (3, 'idle', 0, NULL)");
        addEvent(1, "a", 10);
        addEvent(1, "a", 20);
        addEvent(2, "b", 30);
        List<String> scheduled = new ArrayList<>();
        ServiceTaskHolder holder = new ServiceTaskHolder(store,
                (context, attempt, force) -> scheduled.add(context + "/" + attempt + "/" + force), store);
        new TaskDispatcher(25, holder).run();
        scheduled.sort(null);
        // Each context with events is scheduled once, even context 1 with two events, with attempt
        // 1 and force false; the list is sorted first because the scheduling order is not fixed.
        assertEquals(List.of("EventContext(cct, 0, null)/1/false", "EventContext(cct, 1, x)/1/false"), scheduled);
    }

    @Test
    public void completionCallbacksFinishTheirWork() throws Exception {
        // The log is cleared first so that get(0) is the message from this dispatch.
        ShadowLog.clear();
        PendingIntentRequest request = new PendingIntentRequest(new Intent("com.example.PING"));
        new TaskDispatcher(24, request).run();
        // Code 24 completes the request's task with a null result and logs that the intent took
        // too long.
        assertNull(request.completion.task.getResult());
        assertTrue(ShadowLog.getLogsForTag("FirebaseMessaging").get(0).msg
                .contains("Service took too long to process intent: com.example.PING finishing."));

        PendingOperation operation = new PendingOperation();
        new TaggedAdapter(26, operation).runPending(operation.completion.task);
        // Code 26 completes the operation's own task with a null result.
        assertNull(operation.completion.task.getResult());

        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        try {
            // The one-hour delay ensures the future is still pending when runPending cancels it.
            ScheduledFuture<?> timeout = executor.schedule(() -> { }, 1, TimeUnit.HOURS);
            new TaggedAdapter(0, timeout).runPending(null);
            assertTrue(timeout.isCancelled());
        } finally {
            executor.shutdownNow();
        }

        PowerManager power = RuntimeEnvironment.getApplication().getSystemService(PowerManager.class);
        PowerManager.WakeLock lock = WakefulIntents.wakeLock = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "test:wakeful");
        lock.acquire();
        new TaggedAdapter(25, new Intent("plain")).runPending(null);
        // An intent without the wakeful extra leaves the wake lock held.
        assertTrue(lock.isHeld());
        new TaggedAdapter(25, new Intent("w").putExtra(WakefulIntents.EXTRA_WAKEFUL_INTENT, true)).runPending(null);
        // The wakeful extra makes code 25 release the shared wake lock.
        assertFalse(lock.isHeld());
        // The static field is reset so the lock cannot leak into other tests.
        WakefulIntents.wakeLock = null;

        Object payload = new Object();
        // Code 7 returns the stored payload itself, whatever argument is passed.
        assertSame(payload, new TaggedAdapter(7, payload).getPayload(null));
    }

    @Test
    public void taskRunnersCompleteCallbacksAndJobs() {
        ResponseCallback success = new ResponseCallback();
        new TaskRunner(14, (RequestHandler) () -> "done", success).run();
        // Code 14 sets the handler's return value as the callback task's result.
        assertEquals("done", success.task.getResult());
        ResponseCallback failure = new ResponseCallback();
        IOException error = new IOException("no network");
        new TaskRunner(14, (RequestHandler) () -> {
            throw error;
        }, failure).run();
        // A thrown IOException becomes the task's exception, as the same instance.
        assertSame(error, failure.task.getException());

        JobInfoSchedulerService service = Robolectric.setupService(JobInfoSchedulerService.class);
        new TaskRunner(15, service, null).run();
        // Code 15 finishes the service's job without asking for a reschedule.
        assertTrue(Shadows.shadowOf(service).getIsJobFinished());
        assertFalse(Shadows.shadowOf(service).getIsRescheduleNeeded());
    }
}
