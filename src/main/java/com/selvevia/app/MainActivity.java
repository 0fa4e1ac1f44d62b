/*
 * Flutter host activity that exposes native helpers over the "selvevia/app_settings" method
 * channel, handled by a TaggedAdapter bound to this activity. fetchPage sends a blocking HTTPS GET
 * to a fixed host list through a NetClient taken from a LazyValue, and decodeBody turns the
 * possibly compressed reply into text for a statusCode/body map. ensureReady reports through a
 * BooleanCallback whether the shared PlaybackFlags loader is ready, using an atomic flag so a
 * concurrent caller does not start a second load. onCreate puts Conscrypt first among security
 * providers before the Flutter activity starts, and onRequestPermissionsResult answers the stored
 * pendingResult.
 */
package com.selvevia.app;

import app.core.ClientFactory;
import app.core.TaskDispatcher;
import app.core.RequestBuilder;
import app.core.ScheduledTask;
import app.core.LogUtils;
import app.core.LoaderTask;
import app.core.TextOps;
import app.core.PlaybackFlags;
import app.core.DelayedTask;
import app.core.UrlBuilder;
import app.core.CallDispatcher;
import app.core.NetCall;
import app.core.TextSearch;
import app.core.CoreUtils;
import app.core.TaggedAdapter;
import app.core.NetBody;
import app.core.ErrorReporter;
import app.core.ValuePair;
import app.core.BooleanCallback;
import app.core.NetRequest;
import app.core.NetResponse;
import app.core.NetPlatform;
import app.core.StartupHelper;
import app.core.EmojiMetadataParser;
import app.core.NetClient;
import app.core.LazyValue;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.conscrypt.Conscrypt;

public final class MainActivity extends FlutterActivity {
    public static final int DEFAULT_MODE;
    /**
     * Result waiting for a permission outcome; onRequestPermissionsResult answers it and then sets
     * it to null so the same result is not answered twice.
     */
    public MethodChannel.Result pendingResult;
    public volatile boolean analyticsFailed;
    public final ExecutorService executor;
    /**
     * Supplies the NetClient used by fetchPage; the factory is ClientFactory with variant 0 and is
     * reached through getValue.
     */
    public final LazyValue client;

    static {
        DEFAULT_MODE = 0;
    }

    public MainActivity() {
        new AtomicBoolean(false);
        new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor();
        executor = Executors.newCachedThreadPool();
        client = new LazyValue(new ClientFactory(0));
    }

    @Override
    public final void configureFlutterEngine(FlutterEngine flutterEngine) {
        CoreUtils.checkParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);
        // The channel name must match the one used on the Dart side, or calls from Flutter find no
        // handler.
        MethodChannel methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "selvevia/app_settings");
        methodChannel.setMethodCallHandler(new TaggedAdapter(9, this));
    }

    public final void ensureReady(MethodChannel.Result result) {
        ExecutorService executorService = PlaybackFlags.executor;
        BooleanCallback booleanCallback = new BooleanCallback(1, this, result);
        Context applicationContext = getApplicationContext();

        // Fast path: a finished load with a live instance answers true at once, before the context
        // is checked or any work is scheduled.
        if (PlaybackFlags.initialized && PlaybackFlags.instance != null) {
            booleanCallback.invoke(true);
            return;
        }
        CoreUtils.checkNotNull(applicationContext);

        // When PlaybackFlags reports the feature unavailable for this context, the fallback is
        // applied and the caller gets false; no load is attempted.
        if (PlaybackFlags.isUnavailable(applicationContext)) {
            PlaybackFlags.applyFallback(applicationContext);
            booleanCallback.invoke(false);
            return;
        }

        // Another caller already holds the initializing flag, so instead of starting a second load
        // this one posts TaskDispatcher variant 10 with the same callback to the main thread after
        // 1200 ms.
        if (!PlaybackFlags.initializing.compareAndSet(false, true)) {
            new Handler(Looper.getMainLooper()).postDelayed(new TaskDispatcher(10, booleanCallback), 1200L);
            return;
        }

        // The delayed ScheduledTask (4500 ms) and the LoaderTask on PlaybackFlags.executor share
        // this AtomicBoolean and the same callback; the timer is posted before the load is
        // submitted, so it is armed even if the load blocks.
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new ScheduledTask(atomicBoolean, applicationContext, booleanCallback, 7), 4500L);
        PlaybackFlags.executor.execute(new LoaderTask(applicationContext, atomicBoolean, handler, booleanCallback, 0));
    }

    public final Map fetchPage(String raw) throws IOException {
        Uri uri = Uri.parse(raw);
        String host = uri.getHost();
        // A missing host becomes an empty string so trim and lowercase never see null.
        String trimmedHost = TextOps.trim(host == null ? "" : host).toString();
        Locale locale = Locale.ROOT;
        String lowerHost = trimmedHost.toLowerCase(locale);
        CoreUtils.checkValue(lowerHost, "toLowerCase(...)");
        // Only HTTPS requests to the allowed hosts are sent
        if (TextSearch.startsWith(raw, "https://", false)) {
            String hostName = TextOps.trim(TextOps.removePrefix(lowerHost, "")).toString().toLowerCase(locale);
            CoreUtils.checkValue(hostName, "toLowerCase(...)");
            if (hostName.equals("stream-one.example") || hostName.equals("") || hostName.equals("")
                    || hostName.equals("panel.stream-two.example")) {
                // Headers go onto the builder in order; note that Host below carries the host
                // exactly as Uri returned it, not the lowercased form used for the check.
                RequestBuilder request = new RequestBuilder();
                if (TextSearch.startsWith(raw, "ws:", true)) {
                    String rest = raw.substring(3);
                    CoreUtils.checkValue(rest, "this as java.lang.String).substring(startIndex)");
                    raw = CoreUtils.join(rest, "http:");
                } else if (TextSearch.startsWith(raw, "wss:", true)) {
                    String rest = raw.substring(4);
                    CoreUtils.checkValue(rest, "this as java.lang.String).substring(startIndex)");
                    raw = CoreUtils.join(rest, "https:");
                }
                CoreUtils.checkParameter(raw, "<this>");
                UrlBuilder urlBuilder = new UrlBuilder();
                urlBuilder.parse(null, raw);
                request.url = urlBuilder.build();
                request.addHeader("Cache-Control", "no-cache, no-store, must-revalidate");
                String requestHost = uri.getHost();
                request.addHeader("Host", requestHost == null ? "" : requestHost);
                request.addHeader("Connection", "Keep-Alive");
                // Asking for gzip means the body may arrive compressed; the Content-Encoding
                // header is read back after the call so decodeBody can undo it.
                request.addHeader("Accept-Encoding", "gzip");
                request.setHeader("User-Agent", "EasyPlex (Android 12; SM-T505N; samsung gta4l; ar)");
                request.addHeader("User-Agent", "");
                request.addHeader("X-Client-UA", "");
                request.addHeader("Accept", "application/json");
                request.addHeader("packagename", "org.example.viewer");
                request.addHeader("Authorization", "");
                request.addHeader("sizato", "");
                request.addHeader("DataData", "");
                NetRequest built = request.build();
                NetClient httpClient = (NetClient) this.client.getValue();
                httpClient.getClass();
                NetCall call = new NetCall(httpClient, built);
                // A NetCall runs at most once; the compareAndSet marks it executed, and a second
                // execute throws.
                if (!call.executed.compareAndSet(false, true)) {
                    throw new IllegalStateException("Already Executed");
                }
                // The timeout is started and the platform's closeable stack trace recorded before
                // the request is sent.
                call.timeout.enter();
                call.callStackTrace = NetPlatform.instance.stackTraceForCloseable();
                NetResponse response;
                try {
                    CallDispatcher dispatcher = httpClient.dispatcher;
                    // Adding under the dispatcher lock and calling finished in the finally keeps
                    // the running-call list accurate even when runChain throws.
                    synchronized (dispatcher) {
                        dispatcher.runningCalls.add(call);
                    }
                    // runChain blocks this thread until the response arrives.
                    response = call.runChain();
                } finally {
                    httpClient.dispatcher.finished(call);
                }
                Map map;
                try {
                    NetBody body = response.body;
                    // A missing body counts as zero bytes, which decodeBody turns into an empty
                    // string.
                    byte[] bytes = body != null ? body.bytes() : new byte[0];
                    String encoding = response.headers.get("Content-Encoding");
                    if (encoding == null) {
                        encoding = "";
                    }
                    ValuePair[] pairs = new ValuePair[2];
                    // Lowercasing lets decodeBody match "GZIP" or "Deflate" the same as lowercase
                    // values.
                    String lowerEncoding = encoding.toLowerCase(locale);
                    CoreUtils.checkValue(lowerEncoding, "toLowerCase(...)");
                    String text = decodeBody(lowerEncoding, bytes);
                    pairs[0] = new ValuePair("statusCode", response.code);
                    pairs[1] = new ValuePair("body", text);
                    map = LogUtils.mapOf(pairs);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        EmojiMetadataParser.closeFinally(response, th);
                    }
                }
                response.close();
                return map;
            }
        }
        // Reached both for non-HTTPS URLs and for hosts not on the list.
        throw new IllegalArgumentException("Untrusted entertainment host");
    }

    /**
     * Returns text without throwing an Exception: gzip or deflate chosen by header first, then
     * gzip found by its leading bytes, else the raw bytes as UTF-8. Any Exception during
     * decompression falls back to decoding the raw bytes as UTF-8. Example: an empty encoding with
     * bytes starting 0x1f 0x8b is still gunzipped.
     */
    public static String decodeBody(String contentEncoding, byte[] raw) {
        // An empty array returns before any stream is opened, so no decompressor is asked to read
        // a header from no bytes.
        if (raw.length == 0) {
            return "";
        }
        try {
            // gzip is tested before deflate, so a header naming both is gunzipped.
            if (TextOps.contains(contentEncoding, "gzip", false)) {
                GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(raw));
                String text;
                try {
                    byte[] bytes = CoreUtils.readBytes(gzipStream);
                    Charset charset = StandardCharsets.UTF_8;
                    CoreUtils.checkValue(charset, "UTF_8");
                    text = new String(bytes, charset);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        EmojiMetadataParser.closeFinally(gzipStream, th);
                    }
                }
                gzipStream.close();
                return text;
            }
            if (TextOps.contains(contentEncoding, "deflate", false)) {
                InflaterInputStream inflaterStream = new InflaterInputStream(new ByteArrayInputStream(raw));
                String text;
                try {
                    byte[] bytes = CoreUtils.readBytes(inflaterStream);
                    Charset charset = StandardCharsets.UTF_8;
                    CoreUtils.checkValue(charset, "UTF_8");
                    text = new String(bytes, charset);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        EmojiMetadataParser.closeFinally(inflaterStream, th);
                    }
                }
                inflaterStream.close();
                return text;
            }
            // Magic number check fallback
            if (raw.length > 2 && raw[0] == 31 && raw[1] == -117) {
                // Bytes 0x1f 0x8b open every gzip stream, so a compressed body with no or a wrong
                // Content-Encoding is still inflated; the length test needs at least three bytes,
                // so a two-byte body is decoded as text.
                GZIPInputStream gzipStream = new GZIPInputStream(new ByteArrayInputStream(raw));
                String text;
                try {
                    byte[] bytes = CoreUtils.readBytes(gzipStream);
                    Charset charset = StandardCharsets.UTF_8;
                    CoreUtils.checkValue(charset, "UTF_8");
                    text = new String(bytes, charset);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        EmojiMetadataParser.closeFinally(gzipStream, th);
                    }
                }
                gzipStream.close();
                return text;
            }
            // No encoding matched and no gzip header was found, so the bytes are taken as UTF-8
            // text.
            Charset charset = StandardCharsets.UTF_8;
            CoreUtils.checkValue(charset, "UTF_8");
            return new String(raw, charset);
        } catch (Exception e) {
            // Undecodable bodies are returned as plain UTF-8 text
            Charset charset = StandardCharsets.UTF_8;
            CoreUtils.checkValue(charset, "UTF_8");
            return new String(raw, charset);
        }
    }

    /**
     * Copies a map into a Bundle with a narrow type set: null values are skipped, Integer and
     * Boolean become longs (true as 1, false as 0), Float becomes double, and any other type is
     * stored as its toString. Keys must be Strings or the cast throws ClassCastException. Example:
     * {"a": 3, "b": true, "c": null} gives a=3L, b=1L and no c.
     */
    public static Bundle toBundle(Map map) {
        Bundle bundle = new Bundle();
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value == null)
                continue;
            if (value instanceof String) {
                bundle.putString(key, (String) value);
            } else if (value instanceof Integer) {
                bundle.putLong(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                bundle.putLong(key, ((Number) value).longValue());
            } else if (value instanceof Double) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Float) {
                // Widening a float shows its binary value, so 0.1f is stored as
                // 0.10000000149011612.
                bundle.putDouble(key, ((Number) value).floatValue());
            } else if (value instanceof Boolean) {
                bundle.putLong(key, ((Boolean) value).booleanValue() ? 1L : 0L);
            } else {
                bundle.putString(key, value.toString());
            }
        }
        return bundle;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            // Inserting at position 1 makes Conscrypt the preferred provider; a failure is
            // reported and startup continues with the platform's providers.
            Security.insertProviderAt(Conscrypt.newProvider(), 1);
        } catch (Throwable th) {
            ErrorReporter.report(th);
        }

        // From Android 12 (S) StartupHelper is installed, on older versions DelayedTask variant
        // 12; either one is installed before super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            new StartupHelper(this).install();
        } else {
            new DelayedTask(12, this).install();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CoreUtils.checkParameter(permissions, "permissions");
        CoreUtils.checkParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 4107 is handled here; other codes end after the superclass call above.
        if (requestCode != 4107) {
            return;
        }
        // Only the first requested permission decides the result
        boolean granted = grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        MethodChannel.Result result = this.pendingResult;
        // With no waiting result the outcome is dropped; in both cases pendingResult is cleared.
        if (result != null) {
            result.success(Boolean.valueOf(granted));
        }
        this.pendingResult = null;
    }
}
