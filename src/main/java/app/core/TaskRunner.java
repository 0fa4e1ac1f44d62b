/*
 * Bundles many small jobs into one Runnable: kind selects a branch in run(), and first and second
 * are the arguments that branch casts to what it needs. The branches cover chained task queues,
 * one-shot and buffered value delivery, thread setup, completing futures and channel results,
 * player error toasts, looking up entries, and a local HTTP server that serves stream manifests
 * and segments with byte-range support. Any kind without its own case runs a keepalive loop.
 * Argument types are checked only by the casts, so a mismatch with kind shows up as a
 * ClassCastException when run() executes.
 */
package app.core;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.audio.AudioSink;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.drm.OfflineLicenseHelper;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.PlayerView;

import com.selvevia.app.MainActivity;
import com.selvevia.app.R;
import com.selvevia.app.player.NativePlayerActivity;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskRunner implements Runnable {
    /**
     * Cases 0 to 28 have their own branches; any other value, negatives included, falls to the
     * keepalive loop.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public TaskRunner(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    public final void run() {
        switch (this.kind) {
            case 0:
                TaskQueue taskQueue = (TaskQueue) this.first;
                Runnable runnable = (Runnable) this.second;
                // Dereferencing the queue makes a null queue fail before the task runs.
                taskQueue.getClass();
                // The finally block calls scheduleNext even when the task throws, so the next
                // queued task still gets started; the exception itself still propagates out of
                // run().
                try {
                    runnable.run();
                    return;
                } finally {
                    taskQueue.scheduleNext();
                }
            case 1:
                AudioRendererEventListener.EventDispatcher.l((AudioRendererEventListener.EventDispatcher) this.first, (String) this.second);
                return;
            case 2:
                BasePreloadManager.a((BasePreloadManager) this.first, (MediaSource) this.second);
                return;
            case 3:
                BackInvokerRegistry.addObserverForBackInvoker((BackDispatcher) this.first, (BackCallback) this.second);
                return;
            case 4:
                DeferredProvider deferredProvider = (DeferredProvider) this.first;
                ValueHolder valueHolder = (ValueHolder) this.second;
                // A second provide is refused: once delegate is no longer EMPTY, this case throws
                // before taking the lock.
                if (deferredProvider.delegate != DeferredProvider.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                PendingCallback pendingCallback = null;
                // Pending is read and cleared, and delegate is set, together under the provider's
                // lock, so other code synchronized on it never sees one change without the other.
                synchronized (deferredProvider) {
                    pendingCallback = deferredProvider.pending;
                    deferredProvider.pending = null;
                    deferredProvider.delegate = valueHolder;
                }
                // The callback pending at the time the value was set gets the value.
                pendingCallback.apply(valueHolder);
                return;
            case 5:
                ResultBuffer resultBuffer = (ResultBuffer) this.first;
                ValueHolder pendingHolder = (ValueHolder) this.second;
                // While values is still null the holder is queued in providers unresolved; once
                // values exists, the holder's value is fetched immediately and stored instead.
                synchronized (resultBuffer) {
                    if (resultBuffer.values == null) {
                        resultBuffer.providers.add(pendingHolder);
                    } else {
                        resultBuffer.values.add(pendingHolder.get());
                    }
                }
                return;
            case 6:
                ThreadConfig threadConfig = (ThreadConfig) this.first;
                Runnable task = (Runnable) this.second;
                // Priority and StrictMode policy are applied to the current thread before task
                // runs, so the task executes under both; a null policy leaves the thread's
                // existing policy unchanged.
                android.os.Process.setThreadPriority(threadConfig.priority);
                StrictMode.ThreadPolicy threadPolicy = threadConfig.threadPolicy;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                task.run();
                return;
            case 7:
                DefaultAudioSink.b((AudioSink.Listener) this.first, (AudioSink.AudioTrackConfig) this.second);
                return;
            case 8:
                FragmentEffectsOperation operation = (FragmentEffectsOperation) this.first;
                FragmentOwner effect = (FragmentOwner) this.second;
                NullSafety.checkParameter(operation, "$operation");
                NullSafety.checkParameter(effect, "this$0");
                // The completion message is logged only when verbose logging is enabled; the
                // effect is completed either way.
                if (FragmentLogger.isLoggingEnabled(Log.VERBOSE)) {
                    Log.v("FragmentManager", "Transition for operation " + operation + " has completed");
                }
                operation.completeEffect(effect);
                return;
            case 9:
                TransitionImpl.getBoundsOnScreen((View) this.first, (Rect) this.second);
                return;
            case 10:
                Callable<Object> callable = (Callable) this.first;
                Listener listener = (Listener) this.second;
                // The callable's return value completes the listener's future; any Exception it
                // throws is stored on the future instead, so it does not escape run().
                DeferredCallback deferred = (DeferredResult) listener.future;
                try {
                    deferred.set(callable.call());
                    return;
                } catch (Exception callError) {
                    deferred.setException(callError);
                    return;
                }
            case 11:
                DownloadHelper.c((DownloadHelper) this.first, (IOException) this.second);
                return;
            case 12:
                DownloadHelper.e((DownloadHelper) this.first, (DownloadHelper.Callback) this.second);
                return;
            case 13:
                ((IntentHandler) this.first).handleIntent((Intent) this.second);
                return;
            case 14:
                RequestHandler requestHandler = (RequestHandler) this.first;
                ResponseCallback responseCallback = (ResponseCallback) this.second;
                try {
                    // As in case 10, the handler's result or its Exception goes to the callback
                    // and nothing is rethrown.
                    responseCallback.setResult(requestHandler.execute());
                    return;
                } catch (Exception requestError) {
                    responseCallback.task.setException(requestError);
                    return;
                }
            case 15:
                JobService jobService = (JobInfoSchedulerService) this.first;
                JobParameters jobParameters = (JobParameters) this.second;
                int jobFlag = JobInfoSchedulerService.k;
                // Passing false to jobFinished tells the job scheduler not to reschedule this job.
                jobService.jobFinished(jobParameters, false);
                return;
            case 16:
                MethodChannel.Result result = (MethodChannel.Result) this.first;
                Object value = this.second;
                int successDefault = MainActivity.DEFAULT_MODE;
                result.success(value);
                return;
            case 17:
                MethodChannel.Result errorResult = (MethodChannel.Result) this.first;
                Exception error = (Exception) this.second;
                int errorDefault = MainActivity.DEFAULT_MODE;
                // Reports a fixed error code with the exception's message, which may be null, and
                // no details object.
                errorResult.error("entertainment_error", error.getMessage(), null);
                return;
            case 18:
                NativePlayerActivity playerActivity = (NativePlayerActivity) this.first;
                Exception playbackError = (Exception) this.second;
                View overlay = playerActivity.bufferingOverlay;
                // The toast is shown only once the overlay exists; hiding the overlay comes first
                // so the spinner does not stay over the error.
                if (overlay != null) {
                    overlay.setVisibility(View.GONE);
                    String errorMessage = playbackError.getMessage();
                    // A null exception message becomes an empty string in the formatted text.
                    Toast.makeText(playerActivity, playerActivity.getString(R.string.player_generic_error, errorMessage == null ? "" : errorMessage), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The overlay is not set yet, so this path ends in throwUninitialized and no toast
                // is shown.
                NullSafety.throwUninitialized("bufferingOverlay");
                throw null;
            case 19:
                NativePlayerActivity turboActivity = (NativePlayerActivity) this.first;
                Throwable turboFailure = (Throwable) this.second;
                View turboOverlay = turboActivity.bufferingOverlay;
                if (turboOverlay != null) {
                    turboOverlay.setVisibility(View.GONE);
                    // Shows only the failure's class name, as a long toast.
                    Toast.makeText(turboActivity, turboActivity.getString(R.string.player_turbo_error_short, turboFailure.getClass().getSimpleName()), Toast.LENGTH_LONG).show();
                    return;
                }
                NullSafety.throwUninitialized("bufferingOverlay");
                throw null;
            case 20:
                NativePlayerActivity sourceActivity = (NativePlayerActivity) this.first;
                String key = (String) this.second;
                int playerFlag = NativePlayerActivity.STATE_MARKER;
                Collection collection;
                try {
                    // A failing lookup is treated as an empty result rather than reported.
                    collection = sourceActivity.lookupEntries(key);
                } catch (Exception ignored) {
                    collection = EmptyCollections.EMPTY_LIST;
                }
                // Only a non-empty result is handed to the UI thread; an empty one, including one
                // from a failed lookup, does nothing.
                if (!collection.isEmpty()) {
                    sourceActivity.runOnUiThread(new ScheduledTask(sourceActivity, key, collection, 10));
                }
                return;
            case 21:
                NetworkTypeObserver.a((NetworkTypeObserver) this.first, (NetworkTypeObserver.Listener) this.second);
                return;
            case 22:
                OfflineLicenseHelper.b((OfflineLicenseHelper) this.first, (DrmLicenseCallback) this.second);
                return;
            case 23:
                PlayerView.a((PlayerView) this.first, (Bitmap) this.second);
                return;
            case 24:
                PreloadMediaSource.e((PreloadMediaSource) this.first, (Timeline) this.second);
                return;
            case 25:
                ((ComponentHolder) this.first).deliverTypeface((Typeface) this.second);
                return;
            case 26:
                SimpleBasePlayer.p((SimpleBasePlayer) this.first, (PlayerState) this.second);
                return;
            case 27:
                SphericalGLSurfaceView.b((SphericalGLSurfaceView) this.first, (SurfaceTexture) this.second);
                return;
            case 28:
                // Serves one client connection: parse the request, map its first path segment to a
                // stream, fetch the data through the stream's session, and answer with a full body
                // or a byte range.
                HttpRequest proxyServer = (HttpRequest) this.first;
                Socket socket = (Socket) this.second;
                TurboProxy turboProxy = proxyServer.proxy;
                // the client socket is closed after every request, also when handling fails
                try {
                    HttpRequest request = HttpRequest.parseRequest(socket.getInputStream());
                    if (request == null) {
                        // An unparsable request gets 400 and the handler stops there.
                        HttpRequest.sendError(socket.getOutputStream(), HttpURLConnection.HTTP_BAD_REQUEST, "Bad Request", "Invalid request");
                        return;
                    } else if ("OPTIONS".equalsIgnoreCase((String) request.method)) {
                        HttpRequest.sendResponse(socket.getOutputStream(), HttpURLConnection.HTTP_NO_CONTENT, "No Content", "text/plain", new byte[0], null, 0);
                        return;
                    } else if (!"GET".equalsIgnoreCase((String) request.method) && !"HEAD".equalsIgnoreCase((String) request.method)) {
                        HttpRequest.sendError(socket.getOutputStream(), HttpURLConnection.HTTP_BAD_METHOD, "Method Not Allowed", "Only GET supported");
                        return;
                    } else {
                        // The raw request target is prefixed with a fixed loopback origin so that
                        // Uri can split it into path and query, e.g. "/abc/index.mpd?x=1".
                        Uri requestUri = Uri.parse("http://127.0.0.1" + ((String) request.target));
                        ArrayList segments = new ArrayList();
                        // Empty pieces from leading, trailing or doubled slashes are dropped, so
                        // "/abc/v/1.m4s" gives ["abc", "v", "1.m4s"] and "/" gives none.
                        for (String segment : requestUri.getPath().split("/")) {
                            if (!segment.isEmpty()) {
                                segments.add(segment);
                            }
                        }
                        if (segments.isEmpty()) {
                            HttpRequest.sendError(socket.getOutputStream(), HttpURLConnection.HTTP_NOT_FOUND, "Not Found", "Missing channel token");
                            return;
                        }
                        // The first segment is the token; an unknown token gets 404 before any
                        // upstream fetch is made.
                        String token = (String) segments.get(0);
                        String stream = turboProxy.urlByStreamId.get(token);
                        if (stream == null) {
                            HttpRequest.sendError(socket.getOutputStream(), HttpURLConnection.HTTP_NOT_FOUND, "Not Found", "Unknown turbo token");
                            return;
                        }
                        // The path after the token, e.g. "/abc/v/1.m4s" gives "v/1.m4s" (the
                        // first '/' after the token is at 4). A bare token means "index.mpd".
                        String path = segments.size() > 1 ? requestUri.getPath().substring(requestUri.getPath().indexOf('/', requestUri.getPath().indexOf(token)) + 1) : "index.mpd";
                        // Three forms count as the manifest: an empty path, index.mpd and
                        // manifest.mpd.
                        boolean isManifest = path.isEmpty() || "index.mpd".equals(path) || "manifest.mpd".equals(path);
                        String encodedQuery = requestUri.getEncodedQuery();
                        String upstreamPath = isManifest ? "turbo://" + stream : "/live/" + path + ((encodedQuery == null || encodedQuery.isEmpty()) ? "" : "?" + encodedQuery);
                        Log.d("TurboProxy", "HTTP " + ((String) request.method) + " | stream=" + TurboProxy.truncateForLog(stream) + " | path=" + upstreamPath);
                        byte[] body = turboProxy.getOrCreateSession(stream).fetch(upstreamPath);
                        if (isManifest) {
                            StringBuilder baseUrl = new StringBuilder("http://127.0.0.1:");
                            baseUrl.append(proxyServer.serverSocket.getLocalPort());
                            baseUrl.append("/");
                            baseUrl.append(token);
                            baseUrl.append("/");
                            body = TurboProxy.patchManifest(turboProxy, body, baseUrl.toString());
                        }
                        String contentType = HttpRequest.contentTypeFor(path, isManifest);
                        String rangeHeader = (String) ((ConcurrentHashMap) request.headers).get("range");
                        // When parseRange gives null, the whole body is sent with 200.
                        ByteRange range = HttpRequest.parseRange(body.length, rangeHeader);
                        ConcurrentHashMap headers = new ConcurrentHashMap();
                        int status = HttpURLConnection.HTTP_OK;
                        String statusText = "OK";
                        byte[] payload = body;
                        if (range != null) {
                            int start = range.start;
                            int end = range.end;
                            // Range ends are inclusive: start 0 and end 99 on a 1000-byte body
                            // copy 100 bytes and send 206 with "bytes 0-99/1000".
                            byte[] partial = new byte[((end - start) + 1)];
                            System.arraycopy(body, start, partial, 0, partial.length);
                            payload = partial;
                            status = HttpURLConnection.HTTP_PARTIAL;
                            statusText = "Partial Content";
                            headers.put("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
                        }
                        // HEAD sends the same status, headers and length as GET would, with an
                        // empty body.
                        if ("HEAD".equalsIgnoreCase((String) request.method)) {
                            HttpRequest.sendResponse(socket.getOutputStream(), status, statusText, contentType, new byte[0], headers, payload.length);
                        } else {
                            HttpRequest.sendResponse(socket.getOutputStream(), status, statusText, contentType, payload, headers, payload.length);
                        }
                        return;
                    }
                } catch (SocketTimeoutException timeout) {
                    // A client timeout is only logged; no response is attempted.
                    LogUtils.logError("client timeout", timeout);
                    return;
                } catch (Throwable e) {
                    LogUtils.logError("proxy request failed", e);
                    try {
                        // Any other failure is logged and a 502 is attempted with the message, or
                        // "Proxy error" when there is none; if that write fails too, it is
                        // dropped.
                        String message = e.getMessage();
                        if (message == null) {
                            message = "Proxy error";
                        }
                        HttpRequest.sendError(socket.getOutputStream(), HttpURLConnection.HTTP_BAD_GATEWAY, "Bad Gateway", message);
                        return;
                    } catch (Throwable ignoredFailure) {
                        return;
                    }
                } finally {
                    // The socket is closed on every exit path, and errors from closing are
                    // ignored.
                    try { socket.close(); } catch (IOException closeError) { }
                }
            default:
                KeepAliveSession keepAliveSession = (KeepAliveSession) this.first;
                ConnectionState connection = (ConnectionState) this.second;
                while (true) {
                    // The loop stops as soon as the session is closed, the thread is interrupted
                    // or the connection is no longer open.
                    if (keepAliveSession.closed || Thread.currentThread().isInterrupted() || !connection.isOpen()) {
                        return;
                    }
                    try {
                        // Sleeps 60000 ms (60 s) between pings. After waking it checks the closed
                        // and open states again, and also the keepAlive flag, so a session that
                        // changes during the sleep is not pinged.
                        Thread.sleep(60000L);
                        if (!keepAliveSession.closed && connection.isOpen() && keepAliveSession.keepAlive) {
                            keepAliveSession.ping("turbo://" + keepAliveSession.streamName);
                        } else {
                            return;
                        }
                    } catch (InterruptedException interrupted) {
                        // Restores the interrupt flag cleared by sleep, so the thread's owner can
                        // still see the interruption, then ends the loop.
                        Thread.currentThread().interrupt();
                        return;
                    } catch (Throwable keepAliveError) {
                        // Any other failure, whether from the ping or from the state checks, is
                        // logged with the shortened stream name; the connection is then closed and
                        // the loop ends.
                        LogUtils.logError("[" + TurboProxy.truncateForLog(keepAliveSession.streamName) + "] keepalive failed", keepAliveError);
                        connection.close();
                        return;
                    }
                }
        }
    }

    /**
     * Sets kind to 9, so run() passes view and rect to getBoundsOnScreen; the transitionImpl
     * argument is not stored.
     */
    public TaskRunner(TransitionImpl transitionImpl, View view, Rect rect) {
        this.kind = 9;
        this.first = view;
        this.second = rect;
    }
}
