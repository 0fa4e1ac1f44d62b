/*
 * Packs many small, unrelated jobs into one Runnable. The constructor stores a task id and a
 * target, and run() casts the target to the type that id expects and performs that job. The jobs
 * include restoring a fragment's saved view state, recreating an activity, loading an emoji font,
 * sending process pause and stop events, saving a string list, accepting proxy sockets, keeping a
 * websocket session connected and scripting a WebView. Most ids forward to one call on the target;
 * ids 19 and 23 use the private helpers. A target whose type does not match its id throws
 * ClassCastException in run().
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Trace;
import android.provider.FontsContract;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.audio.DefaultAudioSink;
import androidx.media3.exoplayer.hls.HlsSampleStreamWrapper;
import androidx.media3.exoplayer.offline.DownloadHelper;
import androidx.media3.exoplayer.video.CompositingVideoSinkProvider;
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView;
import androidx.media3.ui.DefaultTimeBar;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;

import com.selvevia.app.player.NativePlayerActivity;
import com.selvevia.app.player.YoutubeActivity;

import io.flutter.plugin.platform.PlatformViewsController;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class TaskDispatcher implements Runnable {
    /**
     * Ids 0 to 25 each have a case. Any other id, including 26 from the second constructor,
     * reaches the default WebView branch.
     */
    public final int taskId;
    public final Object target;

    public TaskDispatcher(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Writes every entry followed by the separator as one string under key. Entries "a" and "b"
     * with separator "," are stored as "a,b,", and an empty list is stored as an empty string. The
     * list's monitor is held for the whole write, and commit saves synchronously before returning.
     */
    private final void flushPreferences() {
        PersistedStringList persistedStringList = (PersistedStringList) this.target;
        synchronized (persistedStringList.entries) {
            SharedPreferences.Editor editor = persistedStringList.preferences.edit();
            String key = persistedStringList.key;
            StringBuilder sb = new StringBuilder();
            for (String entry : persistedStringList.entries) {
                sb.append(entry);
                sb.append(persistedStringList.separator);
            }
            editor.putString(key, sb.toString()).commit();
        }
    }

    /**
     * Keeps a session connected until its closed flag is set. Each pass picks an endpoint,
     * connects, starts a keepalive thread and blocks reading. When the connection ends for any
     * reason, the pass tears everything down, waits three seconds and tries again.
     */
    private final void runReconnectLoop() {
        KeepAliveSession keepAliveSession = (KeepAliveSession) this.target;
        int attempt = 0;
        while (!keepAliveSession.closed) {
            ConnectionState connectionState = null;
            Thread thread = null;
            try {
                keepAliveSession.setConnected(false);
                String[] endpoints = keepAliveSession.endpoints;
                // endpoints are tried in turn, one per attempt
                String endpoint = endpoints[attempt++ % endpoints.length];
                Log.i("TurboProxy", "[" + TurboProxy.truncateForLog(keepAliveSession.sessionKey) + "] connecting " + endpoint);
                connectionState = new ConnectionState(endpoint);
                connectionState.connect();
                Context context = keepAliveSession.context;
                // Only the endpoint without its query part is remembered, and only after connect
                // succeeded. A failure to save is ignored so that it cannot drop the new
                // connection.
                String wsHost = TurboProxy.withoutQuery(endpoint);
                if (wsHost != null && !wsHost.isEmpty()) {
                    try {
                        context.getSharedPreferences("selvevia_turbo_proxy", Context.MODE_PRIVATE).edit()
                                .putString("last_working_ws", wsHost).apply();
                    } catch (Throwable ignored) {
                    }
                }
                // The session may have been closed during connect. In that case the new connection
                // is closed and the loop returns, and the finally block still runs its cleanup.
                if (keepAliveSession.closed) {
                    connectionState.close();
                    return;
                }
                keepAliveSession.connection = connectionState;
                keepAliveSession.setConnected(true);
                Log.i("TurboProxy", "[" + TurboProxy.truncateForLog(keepAliveSession.sessionKey) + "] connected");
                thread = new Thread(new TaskRunner(29, keepAliveSession, connectionState),
                        "turbo-keepalive-" + Integer.toHexString(keepAliveSession.sessionKey.hashCode()));
                // As a daemon, the keepalive thread does not hold the process open. Its name
                // carries the session key's hash in hex.
                thread.setDaemon(true);
                thread.start();
                // blocks until the connection ends
                connectionState.readLoop(new TaggedAdapter(20, keepAliveSession));
            } catch (Throwable th) {
                // Errors that arrive after the session was closed are not logged.
                if (!keepAliveSession.closed) {
                    LogUtils.logError("[" + TurboProxy.truncateForLog(keepAliveSession.sessionKey) + "] websocket error", th);
                }
            } finally {
                // Runs on every exit from a pass, including the early return. Waiters get an
                // IOException whose message tells closed from disconnected, and the pending table
                // is emptied under the session lock. The keepalive thread is interrupted before
                // the connection is closed and dropped.
                keepAliveSession.setConnected(false);
                keepAliveSession.failPending(new IOException(keepAliveSession.closed ? "WS closed" : "WS disconnected"));
                synchronized (keepAliveSession.lock) {
                    keepAliveSession.pending.clear();
                }
                if (thread != null) {
                    thread.interrupt();
                }
                if (connectionState != null) {
                    connectionState.close();
                }
                keepAliveSession.connection = null;
            }
            if (keepAliveSession.closed) {
                return;
            }
            // A three-second pause separates attempts. An interrupt during it restores the
            // thread's interrupt flag and ends the loop.
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public final void run() {
        // the task id selects the work done for the wrapped target
        switch (this.taskId) {
            case 0: {
                // Restores the view lifecycle owner's saved registry state from the fragment's
                // bundle, then clears the field so the bundle is used once.
                HostFragment fragment = (HostFragment) this.target;
                FragmentViewOwner mViewLifecycleOwner = fragment.mViewLifecycleOwner;
                Bundle mSavedViewRegistryState = fragment.mSavedViewRegistryState;
                mViewLifecycleOwner.savedStateController.restore(mSavedViewRegistryState);
                fragment.mSavedViewRegistryState = null;
                return;
            }
            case 1: {
                Activity activity = (Activity) this.target;
                if (!activity.isFinishing()) {
                    Handler mainHandler = RecreateHelper.mainHandler;
                    Method relaunchMethod = RecreateHelper.relaunchMethod;
                    int sdk = Build.VERSION.SDK_INT;
                    // From API 28 the platform recreate is used directly; a finishing activity is
                    // never recreated.
                    if (sdk >= Build.VERSION_CODES.P) {
                        activity.recreate();
                    } else {
                        // Below API 28 the reflective path needs a stop method from
                        // RecreateHelper, and on API 26 and 27 it also needs the relaunch method.
                        // If these are missing, a plain recreate follows.
                        if ((sdk != Build.VERSION_CODES.O && sdk != Build.VERSION_CODES.O_MR1 || relaunchMethod != null)
                                && (RecreateHelper.stopMethod != null || RecreateHelper.stopMethodAlt != null)) {
                            try {
                                // The activity's token and main thread are read by reflection. If
                                // either is null, control drops to the plain recreate below.
                                Object token = RecreateHelper.tokenField.get(activity);
                                if (token != null) {
                                    Object activityThread = RecreateHelper.mainThreadField.get(activity);
                                    if (activityThread != null) {
                                        Application application = activity.getApplication();
                                        RecreationCallbacks callbacks = new RecreationCallbacks(activity);
                                        // The callbacks are registered and BoundTask 2 is posted
                                        // before recreation starts. BoundTask 3 is posted in the
                                        // finally block, so it is queued even when the relaunch
                                        // throws.
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                        mainHandler.post(new BoundTask(2, callbacks, token));
                                        try {
                                            if (sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1) {
                                                Integer zero = 0;
                                                Boolean no = Boolean.FALSE;
                                                // On API 26 and 27 the relaunch method is invoked on
                                                // the activity thread with the token and fixed null,
                                                // zero and false arguments, in place of recreate.
                                                relaunchMethod.invoke(activityThread, token, null, null, zero, no, null, null, no, no);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            mainHandler.post(new BoundTask(3, application, callbacks));
                                        }
                                        // Returning here skips the plain recreate below, which
                                        // would otherwise run a second time.
                                        return;
                                    }
                                }
                            } catch (Throwable ignored) {
                                // falls back to a plain recreate below
                            }
                        }
                        activity.recreate();
                    }
                }
                return;
            }
            case 2: {
                PendingRunnableHolder holder = (PendingRunnableHolder) this.target;
                Runnable pending = holder.pending;
                if (pending != null) {
                    pending.run();
                    // The field is cleared only after run() returns, so a runnable that throws
                    // stays set.
                    holder.pending = null;
                }
                return;
            }
            case 3:
                PostedAction.runPosted((PostedAction) this.target);
                return;
            case 4:
                CompositingVideoSinkProvider.a((CompositingVideoSinkProvider) this.target);
                return;
            case 5:
                DefaultAnalyticsCollector.Q((DefaultAnalyticsCollector) this.target);
                return;
            case 6:
                DefaultAudioSink.c((DefaultAudioSink) this.target);
                return;
            case 7:
                TransitionViews.setVisibility(View.INVISIBLE, (ArrayList) this.target);
                return;
            case 8:
                DefaultTimeBar.b((DefaultTimeBar) this.target);
                return;
            case 9:
                DownloadHelper.g((DownloadHelper) this.target);
                return;
            case 10:
                ((BooleanListener) this.target).invoke(PlaybackFlags.initialized && PlaybackFlags.instance != null);
                return;
            case 11: {
                EmojiFontLoader loader = (EmojiFontLoader) this.target;
                // With no callback there is no one to notify, so the font is not fetched at all.
                synchronized (loader.lock) {
                    if (loader.callback == null) {
                        return;
                    }
                }
                Throwable error;
                try {
                    // RESULT_CODE_OK is the only success. Any other code, or any exception, ends in
                    // onFailed.
                    FontResult font = loader.fetchFont();
                    int resultCode = font.resultCode;
                    if (resultCode == FontsContract.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized (loader.lock) {
                        }
                    }
                    if (resultCode != FontsContract.Columns.RESULT_CODE_OK) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    MetadataRepository repository;
                    try {
                        // Trace sections are nested, and each end sits in a finally block, so
                        // begins and ends stay paired even when building the typeface or the
                        // repository throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = loader.context;
                        FontResult[] fonts = {font};
                        Trace.beginSection(TraceNames.sectionName("TypefaceCompat.createFromFontInfo"));
                        Typeface typeface;
                        try {
                            typeface = TypefaceSupport.impl.createFromFonts(context, fonts, Typeface.NORMAL);
                        } finally {
                            Trace.endSection();
                        }
                        // Both a mapped font file and a typeface are needed to build the metadata
                        // repository.
                        MappedByteBuffer buffer = LogUtils.mapFile(loader.context, font.uri);
                        if (buffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            repository = new MetadataRepository(typeface, MetadataReader.read(buffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock and skipped if it has been
                    // cleared. An exception from onLoaded is caught below and reported through
                    // onFailed.
                    synchronized (loader.lock) {
                        LoadCallback callback = loader.callback;
                        if (callback != null) {
                            callback.onLoaded(repository);
                        }
                    }
                    // release() runs after both the success path and the failure path.
                    loader.release();
                    return;
                } catch (Throwable e) {
                    error = e;
                }
                synchronized (loader.lock) {
                    LoadCallback callback = loader.callback;
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                }
                loader.release();
                return;
            }
            case 12:
                ((HlsSampleStreamWrapper.Callback) this.target).onPrepared();
                return;
            case 13: {
                View view = (TextView) this.target;
                view.requestFocus();
                return;
            }
            case 14:
                PlatformViewsController.b((PlatformViewsController) this.target);
                return;
            case 15:
                PlayerControlView.c((PlayerControlView) this.target);
                return;
            case 16:
                ((PlayerView) this.target).invalidate();
                return;
            case 17: {
                ProcessLifecycleTracker tracker = (ProcessLifecycleTracker) this.target;
                LifecycleTracker registry = tracker.registry;
                // A pause is sent when resumedCount is zero. A stop follows only when startedCount
                // is also zero and pauseSent is set, so a stop is never sent before a pause.
                if (tracker.resumedCount == 0) {
                    tracker.pauseSent = true;
                    registry.handleEvent(LifecycleEvent.ON_PAUSE);
                }
                if (tracker.startedCount == 0 && tracker.pauseSent) {
                    registry.handleEvent(LifecycleEvent.ON_STOP);
                    tracker.stopSent = true;
                }
                return;
            }
            case 18:
                // this task has no work
                return;
            case 19:
                flushPreferences();
                return;
            case 20: {
                ProgressTicker ticker = (ProgressTicker) this.target;
                // getAndSet swaps in zero atomically, so each tick reports only the bytes counted
                // since the last tick. For example, 4096 counted bytes become one TransferUpdate
                // of 4096, and the counter restarts at 0. The update runs on the activity's UI
                // thread.
                long bytes = ticker.counter.getAndSet(0L);
                TaggedAdapter listener = ticker.listener;
                if (listener != null) {
                    NativePlayerActivity activity = (NativePlayerActivity) listener.target;
                    activity.runOnUiThread(new TransferUpdate(bytes, activity));
                }
                return;
            }
            case 21:
                SphericalGLSurfaceView.a((SphericalGLSurfaceView) this.target);
                return;
            case 22: {
                HttpRequest server = (HttpRequest) this.target;
                TurboProxy proxy = server.proxy;
                AtomicBoolean running = server.running;
                // Accepts connections until running turns false. An accept failure is logged only
                // while running is still true, and the loop keeps going after failures.
                while (running.get()) {
                    try {
                        Socket socket = server.serverSocket.accept();
                        // A read that waits 15 seconds without data throws SocketTimeoutException.
                        // Each socket is handled on the proxy's executor, so the next accept is
                        // not delayed.
                        socket.setSoTimeout(15000);
                        proxy.executor.execute(new TaskRunner(28, server, socket));
                    } catch (Throwable e) {
                        if (running.get()) {
                            LogUtils.logError("accept failed", e);
                        }
                    }
                }
                return;
            }
            case 23:
                runReconnectLoop();
                return;
            case 24: {
                PendingIntentRequest request = (PendingIntentRequest) this.target;
                Log.w("FirebaseMessaging",
                        "Service took too long to process intent: " + request.intent.getAction() + " finishing.");
                // Ends the wait on the request by completing it with null after logging the
                // overrun.
                request.completion.complete(null);
                return;
            }
            case 25: {
                ServiceTaskHolder host = (ServiceTaskHolder) this.target;
                SerialScheduler scheduler = host.guard;
                // Wraps the host in a TaggedAdapter and hands it to the host's scheduler instead
                // of running it here.
                TaggedAdapter task = new TaggedAdapter(28, host);
                scheduler.submit(task);
                return;
            }
            default: {
                // The script unmutes and plays the first video element, marks it playsinline, and
                // clicks every element that matches a list of play-button selectors. Errors inside
                // the script are swallowed, and the result callback is null, so the returned value
                // is discarded. Errors from the call itself go to ErrorReporter.
                WebView webView = (WebView) this.target;
                try {
                    webView.evaluateJavascript("(function(){\n try {\n   var v=document.querySelector('video');\n   if(v){v.muted=false;v.setAttribute('playsinline','');v.play().catch(function(){});}\n   var sels=['.ytp-large-play-button','.ytp-play-button','button[aria-label*=Play]','button[title*=Play]','button[aria-label*=\u062a\u0634\u063a\u064a\u0644]'];\n   sels.forEach(function(s){document.querySelectorAll(s).forEach(function(e){try{e.click();}catch(x){}})});\n } catch(e) {}\n return true;\n})();",
                            null);
                } catch (Throwable e) {
                    ErrorReporter.report(e);
                }
                return;
            }
        }
    }

    /**
     * Fixes the id at 26, which no case matches, so run() takes the default branch with the
     * WebView as target.
     */
    public TaskDispatcher(YoutubeActivity youtubeActivity, WebView webView) {
        this.taskId = 26;
        this.target = webView;
    }
}
