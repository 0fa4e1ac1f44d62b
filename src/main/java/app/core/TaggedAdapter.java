/*
 * Adapts one object to many callback interfaces: each instance pairs an int type with a target
 * object, and every method casts target to the class its interface expects before forwarding to it
 * or to a static helper on that class. Methods whose interface has several cases switch on type,
 * and any unlisted value takes the default branch. The larger paths are four. An HTTP POST sends a
 * gzipped JSON log batch and maps the reply to a status, a redirect or a wait time. SQLite
 * maintenance tasks run inside transactions. A Flutter method channel handler serves the main
 * activity. Content from an input method is committed to a view. The caller must pair type and
 * target correctly, because a mismatch only shows up as a ClassCastException when the method runs.
 */
package app.core;

import android.app.UiModeManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.inputmethod.InputConnection;

import androidx.media3.common.FlagSet;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.SimpleBasePlayer;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.datasource.cache.CacheWriter;
import androidx.media3.exoplayer.analytics.PlayerId;
import androidx.media3.exoplayer.offline.DownloadManager;
import androidx.media3.exoplayer.offline.ProgressiveDownloader;
import androidx.media3.exoplayer.scheduler.RequirementsWatcher;
import androidx.media3.exoplayer.source.ProgressiveMediaExtractor;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.ExoTrackSelection;
import androidx.media3.exoplayer.trackselection.RandomTrackSelection;
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil;
import androidx.media3.extractor.BinarySearchSeeker;
import androidx.media3.extractor.ExtractorsFactory;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.extractor.mp4.FragmentedMp4Extractor;
import androidx.media3.extractor.mp4.Track;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.SubtitleExtractor;

import com.selvevia.app.MainActivity;
import com.selvevia.app.player.NativePlayerActivity;
import com.selvevia.app.security.AppIntegrityGuard;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.flutter.embedding.android.KeyboardManager;
import io.flutter.embedding.engine.systemchannels.KeyEventChannel;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;

/**
 * Adapter for many callback interfaces; {@code type} selects the behaviour where an interface has several cases.
 */
public final class TaggedAdapter implements ViewMatcher, DefaultTrackSelector.TrackInfo.Factory, RequirementsWatcher.Listener, BinarySearchSeeker.SeekTimestampConverter, ValueMapper, KeyEventChannel.EventResponseHandler, BasicMessageChannel.Reply, MethodChannel.MethodCallHandler, CacheWriter.ProgressListener, ProgressiveMediaExtractor.Factory, TrackSelectionUtil.AdaptiveTrackSelectionFactory, ListenerSet.Event, ListenerSet.IterationFinishedEvent, OutcomeListener, Consumer, PayloadSource, StoreOperation, CommitContentListener {
    /**
     * Read only by accept, runPending, runDatabaseTask and invoke(Object), which branch on the
     * values 14, 18, 21, 22, 23, 25 and 26. Every other method ignores it, and any other value
     * takes the switch's default branch.
     */
    public final int type;
    /**
     * Never type-checked here: each method casts it on use, so a target of the wrong class fails
     * only when that method runs.
     */
    public final Object target;

    /**
     * Stores both values without validation; a null target is returned as-is by getPayload and
     * fails in methods that dereference it.
     */
    public TaggedAdapter(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public boolean matchesViewClass(View view) {
        // target must be a Class array. The loop returns true at the first class the view is an
        // instance of. An empty array, or a null view (Class.isInstance(null) is false), yields
        // false.
        Class[] classes = (Class[]) this.target;
        int length = classes.length;
        for (int i = 0; i < length; i++) {
            if (classes[i].isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    @Override // androidx.media3.common.util.Consumer
    public void accept(Object obj) {
        // Type 18 hands the target extractor and the cues to the static helper on
        // SubtitleExtractor; every other type treats target as a CueSink and passes the cues to
        // its onCues.
        switch (this.type) {
            case 18:
                SubtitleExtractor.a((SubtitleExtractor) this.target, (CuesWithTiming) obj);
                break;
            default:
                ((CueSink) this.target).onCues((CuesWithTiming) obj);
                break;
        }
    }

    @Override
    public Object apply(Object obj) {
        // Replaces each Track with whatever the target extractor's modifyTrack returns for it.
        return ((FragmentedMp4Extractor) this.target).modifyTrack((Track) obj);
    }

    @Override
    public void runPending(TaskOutcome outcome) {
        // The outcome argument is not read. Type 25 completes the held intent and type 26 sets a
        // null result on the operation's completion. Any other type cancels a ScheduledFuture with
        // cancel(false), so a task already running is not interrupted.
        switch (this.type) {
            case 25:
                WakefulIntents.complete((Intent) this.target);
                break;
            case 26:
                ((PendingOperation) this.target).completion.setResult(null);
                break;
            default:
                ((ScheduledFuture) this.target).cancel(false);
                break;
        }
    }

    /**
     * POSTs the request body as gzipped JSON to request.url and turns the reply into a
     * TransportResponse of status code, redirect URL or null, and wait time. Write failures become
     * synthetic 400 or 500 responses rather than exceptions. IOExceptions from reading the status
     * or body, and a malformed Location URL, still propagate to the caller.
     */
    public TransportResponse sendRequest(TransportRequest request) throws IOException {
        TransportBackend backend = (TransportBackend) this.target;
        URL url = (URL) request.url;
        String tag = ThrowableUtils.tag("CctTransportBackend");
        // The request URL is formatted only when INFO logging is enabled for the derived tag.
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", new Object[]{url}));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend, so slow servers are tuned there.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.readTimeout);
        httpURLConnection.setDoOutput(true);
        // With automatic redirects off, 301, 302 and 307 reach the status check below instead of
        // being followed by HttpURLConnection.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", new Object[]{"3.1.9"}));
        // The three headers must agree with the body handling: the body below is written through a
        // GZIPOutputStream as JSON, and gzip is accepted back and undone only when the reply says
        // so.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.apiKey;
        if (apiKey != null) {
            // The API key header is sent only when the request carries a key; a null key sends no
            // header at all.
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // The nested try blocks close the gzip stream first and then the raw connection stream,
        // attaching any close failure to the original error as suppressed, in the same way
        // try-with-resources would.
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                OutputStream stream = new GZIPOutputStream(outputStream);
                try {
                    JsonDataEncoder encoder = backend.encoder;
                    LogBatch body = (LogBatch) request.body;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(stream));
                    EncoderConfig config = (EncoderConfig) encoder.config;
                    // The writer takes its object encoders, value encoders, fallback encoder and
                    // null-skipping flag from the encoder's config, so encoding rules for the
                    // batch are decided there, not here.
                    JsonValueWriter valueWriter = new JsonValueWriter(bufferedWriter, config.objectEncoders, config.valueEncoders, config.fallbackEncoder, config.ignoreNullValues);
                    valueWriter.add(body);
                    valueWriter.finish();
                    // The flush matters: closing the gzip stream afterwards does not flush the
                    // BufferedWriter above it, so without this step buffered JSON could be lost
                    // before the gzip trailer is written.
                    valueWriter.jsonWriter.flush();
                } catch (Throwable writeError) {
                    try {
                        stream.close();
                    } catch (Throwable closeError) {
                        writeError.addSuppressed(closeError);
                    }
                    throw writeError;
                }
                stream.close();
            } catch (Throwable streamError) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable closeError) {
                        streamError.addSuppressed(closeError);
                    }
                }
                throw streamError;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (SerializationException e) {
            ThrowableUtils.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new TransportResponse(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L);
        } catch (ConnectException | UnknownHostException e) {
            ThrowableUtils.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new TransportResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, null, 0L);
        } catch (IOException e) {
            ThrowableUtils.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new TransportResponse(HttpURLConnection.HTTP_BAD_REQUEST, null, 0L);
        }
        // The status is read only after the whole body has been written and both streams closed.
        int responseCode = httpURLConnection.getResponseCode();
        String statusTag = ThrowableUtils.tag("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", new Object[]{Integer.valueOf(responseCode)}));
        }
        ThrowableUtils.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        ThrowableUtils.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Codes 301, 302 and 307 skip to the redirect return below. Any other code except 200
        // returns at once with no body read; for example, 404 yields (404, null, 0).
        if (responseCode != HttpURLConnection.HTTP_MOVED_TEMP && responseCode != HttpURLConnection.HTTP_MOVED_PERM && responseCode != 307) {
            if (responseCode != HttpURLConnection.HTTP_OK) {
                return new TransportResponse(responseCode, null, 0L);
            }
            InputStream inputStream = httpURLConnection.getInputStream();
            TransportResponse response;
            try {
                // The body is decompressed only when the reply's Content-Encoding header is
                // exactly gzip; otherwise the raw stream is parsed.
                InputStream bodyStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream;
                try {
                    // Only waitMillis is kept from the parsed reply, so a 200 with a wait of 5000
                    // in its body yields (200, null, 5000).
                    response = new TransportResponse(responseCode, null, LogResponse.parse(new BufferedReader(new InputStreamReader(bodyStream))).waitMillis);
                } catch (Throwable readError) {
                    if (bodyStream != null) {
                        try {
                            bodyStream.close();
                        } catch (Throwable closeError) {
                            readError.addSuppressed(closeError);
                        }
                    }
                    throw readError;
                }
                if (bodyStream != null) {
                    bodyStream.close();
                }
            } catch (Throwable streamError) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        streamError.addSuppressed(closeError);
                    }
                }
                throw streamError;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return response;
        }
        // redirects are not followed here; the new location goes back to the caller
        return new TransportResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
    }

    @Override // androidx.media3.exoplayer.trackselection.DefaultTrackSelector.TrackInfo.Factory
    public List create(int i, TrackGroup trackGroup, int[] formatSupport) {
        // Passes the target Parameters and the renderer index, track group and format support
        // unchanged to the static helper, and returns its list as-is.
        return DefaultTrackSelector.a((DefaultTrackSelector.Parameters) this.target, i, trackGroup, formatSupport);
    }

    @Override // androidx.media3.exoplayer.trackselection.TrackSelectionUtil.AdaptiveTrackSelectionFactory
    public ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        // Forwards the definition together with the target factory to the static helper on
        // RandomTrackSelection.Factory and returns its selection.
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) this.target, definition);
    }

    @Override // androidx.media3.exoplayer.source.ProgressiveMediaExtractor.Factory
    public ProgressiveMediaExtractor createProgressiveMediaExtractor(PlayerId playerId) {
        // Forwards the target ExtractorsFactory and the player id to the static helper on
        // ProgressiveMediaSource.Factory.
        return ProgressiveMediaSource.Factory.a((ExtractorsFactory) this.target, playerId);
    }

    @Override
    public Object getPayload(PersistedStringList persistedStringList) {
        // The persisted list argument is ignored; the same target object is returned on every
        // call.
        return this.target;
    }

    /**
     * Types 21 to 23 each run inside a transaction that commits only if setTransactionSuccessful
     * is reached. The break inside try still runs the finally block, and a thrown exception skips
     * the success mark, so endTransaction rolls the work back.
     */
    @Override
    public Object runDatabaseTask() {
        Object result;
        switch (this.type) {
            case 21: {
                // Type 21 treats the MetricsStore target as a TaskScheduler. It starts a metadata
                // object with an empty source list and an empty namespace, then lets a
                // CursorRowHandler in mode 4 fill it and the map from every dropped-event row; the
                // result is whatever tryWithCursor returns.
                MetricsStore metricsStore = (MetricsStore) this.target;
                TaskScheduler taskScheduler = (TaskScheduler) metricsStore;
                EmojiMetadata emojiMetadata = new EmojiMetadata();
                emojiMetadata.timeWindow = null;
                emojiMetadata.sourceMetrics = new ArrayList();
                emojiMetadata.globalMetrics = null;
                emojiMetadata.appNamespace = "";
                HashMap map = new HashMap<>();
                SQLiteDatabase database = taskScheduler.getDatabase();
                database.beginTransaction();
                try {
                    result = TaskScheduler.tryWithCursor(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]), new CursorRowHandler(taskScheduler, map, emojiMetadata, 4));
                    database.setTransactionSuccessful();
                    break;
                } finally {
                    database.endTransaction();
                }
            }
            case 22: {
                EventStore eventStore = (EventStore) this.target;
                TaskScheduler taskScheduler = (TaskScheduler) eventStore;
                // The cutoff is the current clock time minus maxEventAge. For example, a time of
                // 1,000,000 ms and a maximum age of 600,000 ms give a cutoff of 400,000 ms.
                long cutoff = taskScheduler.clock.getTime() - taskScheduler.config.maxEventAge;
                SQLiteDatabase database = taskScheduler.getDatabase();
                database.beginTransaction();
                try {
                    String[] args = {String.valueOf(cutoff)};
                    // Events older than the cutoff are first counted per transport and recorded as
                    // dropped with MESSAGE_TOO_OLD. Only then are they deleted, and the same
                    // transaction covers both steps, so counts and deletions commit together.
                    Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", args);
                    try {
                        while (cursor.moveToNext()) {
                            taskScheduler.recordDropped(cursor.getInt(0), DropReason.MESSAGE_TOO_OLD, cursor.getString(1));
                        }
                    } finally {
                        // The cursor is closed before the delete runs, even if recording a count
                        // throws.
                        cursor.close();
                    }
                    // The result is the number of deleted event rows, boxed as an Integer.
                    result = Integer.valueOf(database.delete("events", "timestamp_ms < ?", args));
                    database.setTransactionSuccessful();
                    break;
                } finally {
                    database.endTransaction();
                }
            }
            case 23: {
                MetricsUploader uploader = (MetricsUploader) this.target;
                TaskScheduler taskScheduler = (TaskScheduler) uploader.store;
                SQLiteDatabase database = taskScheduler.getDatabase();
                database.beginTransaction();
                try {
                    // Type 23 clears all dropped-event rows and stamps the upload time from the
                    // clock in one transaction, so neither change is kept without the other. The
                    // time is a long, so concatenating it into the SQL yields a plain number.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + taskScheduler.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    result = null;
                    break;
                } finally {
                    database.endTransaction();
                }
            }
            default: {
                ServiceTaskHolder serviceTaskHolder = (ServiceTaskHolder) this.target;
                // The default branch runs PendingCallback(23) through the store's inTransaction,
                // then passes each returned EventContext to the scheduler with the arguments 1 and
                // false, and returns null.
                for (EventContext context : (Iterable<EventContext>) ((TaskScheduler) serviceTaskHolder.store).inTransaction(new PendingCallback(23))) {
                    serviceTaskHolder.scheduler.schedule(context, 1, false);
                }
                result = null;
                break;
            }
        }
        return result;
    }

    public void dispatchPacket(byte[] packet) {
        KeepAliveSession keepAliveSession = (KeepAliveSession) this.target;
        // A packet must have at least 13 bytes, so that offset 12 exists. Packets are also ignored
        // once the session is closed or when the packet is null.
        if (keepAliveSession.closed || packet == null || packet.length <= 12) {
            return;
        }
        // the byte at offset 12 selects the receiving queue
        LinkedBlockingQueue<byte[]> queue = keepAliveSession.queues.get(packet[12] & 255);
        // The byte is masked with 255, so the lookup key runs from 0 to 255; for example, a byte
        // of -1 selects queue 255. A key with no queue discards the packet.
        if (queue == null) {
            return;
        }
        // The boolean returned by offer is not checked.
        queue.offer(packet);
    }

    public boolean commitContentCompat(Listener listener, int flags, Bundle bundle) {
        // target must be the View that receives the content. The result is true only when that
        // view consumes all of the content.
        View view = (View) this.target;
        // On API 25+, when the read-permission flag is set, read permission is requested before the
        // content is handed on. If that request fails, false is returned and nothing is delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & InputConnection.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                ((ContentInfoHolder) listener.info).requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((ContentInfoHolder) listener.info).unwrap();
            // A caller's bundle is copied rather than changed, and a missing one is replaced by a
            // fresh bundle, so the extra added below never leaks into the caller's object.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            // Stores the platform object from unwrap under a fixed extra key in the copied bundle,
            // so receivers of the content can reach it together with the read permission just
            // granted.
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        ContentInfoHolder info = (ContentInfoHolder) listener.info;
        // The clip holds a single item built from the content URI and takes its description from
        // the same info holder.
        ClipData clipData = new ClipData(info.getDescription(), new ClipData.Item(info.getContentUri()));
        ContentBuilder contentBuilder;
        // API 31+ uses the Listener builder, older versions the legacy one; both mark the source
        // as the input method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentBuilder = new Listener(clipData, ContentInfo.SOURCE_INPUT_METHOD);
        } else {
            LegacyContentBuilder legacyBuilder = new LegacyContentBuilder();
            contentBuilder = legacyBuilder;
            legacyBuilder.clip = clipData;
            legacyBuilder.source = ContentInfo.SOURCE_INPUT_METHOD;
        }
        contentBuilder.setLinkUri(info.getLinkUri());
        // When the permission branch is skipped, the caller's bundle, possibly null, is passed on
        // unchanged as the extras.
        contentBuilder.setExtras(bundle);
        // performReceiveContent returns the part that was not consumed, so null means everything
        // was taken and true is returned; any remainder yields false.
        return ContentDispatch.performReceiveContent(view, contentBuilder.build()) == null;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public void invoke(Object obj) {
        // Type 14 passes the target Tracks and the listener to the static helper d. Every other
        // type passes the target MediaMetadata and the listener to F.
        switch (this.type) {
            case 14:
                SimpleBasePlayer.d((Tracks) this.target, (Player.Listener) obj);
                break;
            default:
                SimpleBasePlayer.F((MediaMetadata) this.target, (Player.Listener) obj);
                break;
        }
    }

    @Override // io.flutter.embedding.engine.systemchannels.KeyEventChannel.EventResponseHandler
    public void onFrameworkResponse(boolean handled) {
        ((KeyboardManager.Responder.OnKeyEventHandledCallback) this.target).onKeyEventHandled(handled);
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        String eventName;
        String url;
        String ostoraBase;
        String apiBase;
        String channelId;
        String currentSection;
        String sectionsJson;
        String channelsJson;
        MainActivity mainActivity = (MainActivity) this.target;
        // Shared empty default for servers and for the snapshot lists when the Dart side omits
        // them.
        List emptyList = EmptyCollections.EMPTY_LIST;
        String method = methodCall.method;
        if (method != null) {
            boolean outcome = false;
            switch (method.hashCode()) {
                case -1775209070:
                    if (method.equals("restartApp")) {
                        try {
                            // A null launch intent yields false. Otherwise the app is relaunched
                            // as a fresh task with its old tasks cleared, this activity's task
                            // stack is finished, true is replied, and the process exits; the throw
                            // only runs if System.exit returns.
                            Intent launchIntentForPackage = mainActivity.getPackageManager().getLaunchIntentForPackage(mainActivity.getPackageName());
                            if (launchIntentForPackage != null) {
                                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                mainActivity.startActivity(launchIntentForPackage);
                                mainActivity.finishAffinity();
                                result.success(Boolean.TRUE);
                                System.exit(0);
                                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
                            } else {
                                result.success(Boolean.FALSE);
                                return;
                            }
                        } catch (Exception e) {
                            result.error("restart_error", e.getMessage(), null);
                            return;
                        }
                    }
                    break;
                case -1095805246:
                    if (method.equals("isTvDevice")) {
                        UiModeManager uiModeManager = mainActivity.getSystemService(UiModeManager.class);
                        // A missing UiModeManager gives a null mode type, which leaves the
                        // decision to the system-feature checks.
                        Integer modeType = uiModeManager != null ? Integer.valueOf(uiModeManager.getCurrentModeType()) : null;
                        // Otherwise the television and leanback system features decide.
                        if (modeType != null && modeType.intValue() == Configuration.UI_MODE_TYPE_TELEVISION) {
                            outcome = true;
                        } else if (mainActivity.getPackageManager().hasSystemFeature("android.hardware.type.television") || mainActivity.getPackageManager().hasSystemFeature("android.software.leanback")) {
                            outcome = true;
                        }
                        result.success(Boolean.valueOf(outcome));
                        return;
                    }
                    break;
                case -830276983:
                    if (method.equals("requestNotificationPermission")) {
                        // Below API 33, notifications need no runtime permission, so the current
                        // enabled state is replied. On 33 and above, a granted permission yields
                        // true. Otherwise the result is stored in pendingResult and the permission
                        // is requested with request code 4107, leaving the reply to whatever
                        // handles that request.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            result.success(Boolean.valueOf(new NotificationAccess(mainActivity).manager.areNotificationsEnabled()));
                            return;
                        }
                        if (Permissions.checkSelf(mainActivity, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                            result.success(Boolean.TRUE);
                            return;
                        } else {
                            mainActivity.pendingResult = result;
                            Permissions.request(mainActivity, new String[]{"android.permission.POST_NOTIFICATIONS"}, 4107);
                            return;
                        }
                    }
                    break;
                case 200708888:
                    if (method.equals("logAnalyticsEvent")) {
                        try {
                            String rawName = (String) methodCall.argument("name");
                            // A missing name becomes empty, and a present one is trimmed before
                            // any check.
                            if (rawName == null || (eventName = TextOps.trim(rawName).toString()) == null) {
                                eventName = "";
                            }
                            // Events are refused when the name is empty, analyticsFailed is set, or
                            // PlaybackFlags.isBlocked reports true.
                            if (eventName.length() == 0 || mainActivity.analyticsFailed || PlaybackFlags.isBlocked(mainActivity)) {
                                result.success(Boolean.FALSE);
                                return;
                            }
                            Map map = (Map) methodCall.argument("params");
                            // Missing params become an empty map, so a bundle is always built.
                            Bundle bundle = MainActivity.toBundle(map == null ? EmptyCollections.EMPTY_MAP : map);
                            if (TextOps.isBlank(eventName)) {
                                outcome = false;
                            } else if (PlaybackFlags.isBlocked(mainActivity)) {
                                outcome = false;
                            } else {
                                // A null analytics instance leaves the outcome false without an
                                // error. If enqueueing throws, analytics is reinitialized from the
                                // application context and the outcome still stays false.
                                FirebaseAnalytics firebaseAnalytics = PlaybackFlags.analytics;
                                if (firebaseAnalytics != null) {
                                    try {
                                        AnalyticsClient client = firebaseAnalytics.a_3;
                                        client.enqueue(new LogEventTask(client, null, eventName, bundle, false));
                                        outcome = true;
                                    } catch (Throwable logError) {
                                        Context applicationContext = mainActivity.getApplicationContext();
                                        PlaybackFlags.reinitialize(applicationContext);
                                    }
                                }
                            }
                            // Whenever the event was not logged, ensureReady is called with a null
                            // result, so it has no channel reply to send.
                            if (!outcome) {
                                mainActivity.ensureReady(null);
                            }
                            result.success(Boolean.valueOf(outcome));
                            return;
                        } catch (Throwable callError) {
                            // After any throw, analyticsFailed stays true, and the check above refuses
                            // every later event until something clears it.
                            mainActivity.analyticsFailed = true;
                            result.success(Boolean.FALSE);
                            return;
                        }
                    }
                    break;
                case 215180839:
                    if (method.equals("warmUpFirebase")) {
                        // The result is passed to ensureReady, which must answer it; this branch
                        // replies nothing itself.
                        mainActivity.ensureReady(result);
                        return;
                    }
                    break;
                case 347240634:
                    if (method.equals("openAppSettings")) {
                        try {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            // Opens this app's details page in system settings; success replies
                            // null and any exception replies settings_error with its message.
                            intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
                            mainActivity.startActivity(intent);
                            result.success(null);
                            return;
                        } catch (Exception e) {
                            result.error("settings_error", e.getMessage(), null);
                            return;
                        }
                    }
                    break;
                case 457367448:
                    if (method.equals("openNotificationSettings")) {
                        try {
                            // API 26 and above opens the app's notification settings by package
                            // extra; older versions fall back to the app details page.
                            Intent settingsIntent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? new Intent("android.settings.APP_NOTIFICATION_SETTINGS").putExtra("android.provider.extra.APP_PACKAGE", mainActivity.getPackageName()) : new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.parse("package:" + mainActivity.getPackageName()));
                            mainActivity.startActivity(settingsIntent);
                            result.success(null);
                            return;
                        } catch (Exception e) {
                            result.error("settings_error", e.getMessage(), null);
                            return;
                        }
                    }
                    break;
                case 501681170:
                    if (method.equals("entertainmentFetch")) {
                        String rawUrl = (String) methodCall.argument("url");
                        // A missing or whitespace-only url is rejected with bad_args.
                        if (rawUrl == null || (url = TextOps.trim(rawUrl).toString()) == null) {
                            url = "";
                        }
                        if (url.length() == 0) {
                            result.error("bad_args", "url is required", null);
                            return;
                        } else {
                            // The fetch runs on the activity's executor with mode 8 and owns the
                            // result, so the reply comes from that task, not from this handler.
                            mainActivity.executor.execute(new ScheduledTask(mainActivity, url, result, 8));
                            return;
                        }
                    }
                    break;
                case 891942317:
                    if (method.equals("areNotificationsEnabled")) {
                        // Replies the current state at once, with no permission request.
                        result.success(Boolean.valueOf(new NotificationAccess(mainActivity).manager.areNotificationsEnabled()));
                        return;
                    }
                    break;
                case 1248822594:
                    if (method.equals("openNativePlayer")) {
                        try {
                            // Missing arguments take defaults: a fixed title, no servers, empty
                            // strings for the base URLs and ids, and true for both flags.
                            String title = (String) methodCall.argument("title");
                            if (title == null) {
                                title = "MEDIAHUB";
                            }
                            List servers = (List) methodCall.argument("servers");
                            if (servers == null) {
                                servers = emptyList;
                            }
                            ostoraBase = (String) methodCall.argument("ostora_resolve_base");
                            if (ostoraBase == null) {
                                ostoraBase = "";
                            }
                            apiBase = (String) methodCall.argument("api_base_url");
                            if (apiBase == null) {
                                apiBase = "";
                            }
                            channelId = (String) methodCall.argument("current_channel_id");
                            if (channelId == null) {
                                channelId = "";
                            }
                            currentSection = (String) methodCall.argument("current_section_id");
                            if (currentSection == null) {
                                currentSection = "";
                            }
                            Boolean showControlsArg = (Boolean) methodCall.argument("show_channel_controls");
                            boolean showChannelControls = showControlsArg != null ? showControlsArg.booleanValue() : true;
                            Boolean allowExtractionArg = (Boolean) methodCall.argument("allow_webview_extraction");
                            boolean allowWebviewExtraction = allowExtractionArg != null ? allowExtractionArg.booleanValue() : true;
                            String sectionsArg = (String) methodCall.argument("sections_snapshot_json");
                            // A non-blank prebuilt JSON string of at most 220,000 characters wins.
                            // Otherwise the first 360 snapshot entries are serialized, and an
                            // empty list or a result over the limit drops the extra. For example,
                            // a 250,000-character string is ignored and the list is used instead.
                            if (sectionsArg != null && !TextOps.isBlank(sectionsArg) && sectionsArg.length() <= 220000) {
                                sectionsJson = sectionsArg;
                            } else {
                                List sectionsSnapshot = (List) methodCall.argument("sections_snapshot");
                                Collection sections = CollectionsUtil.takeFirst(360, sectionsSnapshot != null ? sectionsSnapshot : emptyList);
                                if (sections.isEmpty()) {
                                    sections = null;
                                }
                                if (sections == null || (sectionsJson = new JSONArray(sections).toString()) == null || sectionsJson.length() > 220000) {
                                    sectionsJson = null;
                                }
                            }
                            String channelsArg = (String) methodCall.argument("channels_snapshot_json");
                            // Same rule as the sections, with a 460,000-character limit and the
                            // first 1,800 entries.
                            if (channelsArg != null && !TextOps.isBlank(channelsArg) && channelsArg.length() <= 460000) {
                                channelsJson = channelsArg;
                            } else {
                                List channelsSnapshot = (List) methodCall.argument("channels_snapshot");
                                Collection channels = CollectionsUtil.takeFirst(1800, channelsSnapshot != null ? channelsSnapshot : emptyList);
                                if (channels.isEmpty()) {
                                    channels = null;
                                }
                                if (channels == null || (channelsJson = new JSONArray(channels).toString()) == null || channelsJson.length() > 460000) {
                                    channelsJson = null;
                                }
                            }
                            // With no servers, false is replied and no activity starts, although
                            // the snapshots above have already been built.
                            if (servers.isEmpty()) {
                                result.success(Boolean.FALSE);
                                return;
                            }
                            Intent playerIntent = new Intent(mainActivity, NativePlayerActivity.class);
                            playerIntent.putExtra("extra_title", title);
                            // Only the first 24 servers are serialized into the intent.
                            playerIntent.putExtra("extra_servers_json", new JSONArray(CollectionsUtil.takeFirst(24, servers)).toString());
                            playerIntent.putExtra("extra_ostora_base_url", ostoraBase);
                            playerIntent.putExtra("extra_api_base_url", apiBase);
                            playerIntent.putExtra("extra_current_channel_id", channelId);
                            playerIntent.putExtra("extra_current_section_id", currentSection);
                            playerIntent.putExtra("extra_show_channel_controls", showChannelControls);
                            playerIntent.putExtra("extra_allow_webview_extraction", allowWebviewExtraction);
                            // The snapshot extras are added only when present, so the player sees
                            // them as absent rather than null.
                            if (sectionsJson != null) {
                                playerIntent.putExtra("extra_sections_snapshot_json", sectionsJson);
                            }
                            if (channelsJson != null) {
                                playerIntent.putExtra("extra_channels_snapshot_json", channelsJson);
                            }
                            mainActivity.startActivity(playerIntent);
                            result.success(Boolean.TRUE);
                            return;
                        } catch (Exception e) {
                            result.error("player_error", e.getMessage(), null);
                            return;
                        }
                    }
                    break;
                case 1710975506:
                    if (method.equals("isSecureEnvironment")) {
                        // Replies whatever the integrity guard reports for this activity.
                        result.success(AppIntegrityGuard.INSTANCE.isSecureEnvironment(mainActivity));
                        return;
                    }
                    break;
            }
        }
        result.notImplemented();
    }

    @Override // androidx.media3.datasource.cache.CacheWriter.ProgressListener
    public void onProgress(long length, long cached, long newlyCached) {
        // Forwards the target downloader and the three byte counts unchanged to the static helper
        // a.
        ProgressiveDownloader.a((ProgressiveDownloader) this.target, length, cached, newlyCached);
    }

    @Override // androidx.media3.exoplayer.scheduler.RequirementsWatcher.Listener
    public void onRequirementsStateChanged(RequirementsWatcher requirementsWatcher, int i) {
        // Forwards the target DownloadManager, the watcher and the new requirements flags to the
        // static helper a.
        DownloadManager.a((DownloadManager) this.target, requirementsWatcher, i);
    }

    @Override // io.flutter.plugin.common.BasicMessageChannel.Reply
    public void reply(Object obj) {
        // Forwards the raw channel reply, with the target handler, to the static helper a on
        // KeyEventChannel.
        KeyEventChannel.a((KeyEventChannel.EventResponseHandler) this.target, obj);
    }

    @Override // androidx.media3.extractor.BinarySearchSeeker.SeekTimestampConverter
    public long timeUsToTargetTime(long timeUs) {
        // The binary search compares sample numbers, so time is converted with the stream's sample
        // rate; for example, at 44,100 Hz, 500,000 µs maps to sample 22,050.
        return ((FlacStreamMetadata) this.target).getSampleNumber(timeUs);
    }

    @Override // androidx.media3.common.util.ListenerSet.IterationFinishedEvent
    public void invoke(Object obj, FlagSet flagSet) {
        // Forwards the target player, the listener and the flag set to the static helper s.
        SimpleBasePlayer.s((SimpleBasePlayer) this.target, (Player.Listener) obj, flagSet);
    }
}
