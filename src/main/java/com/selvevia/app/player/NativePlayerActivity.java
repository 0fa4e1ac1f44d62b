/*
 * Plays a list of stream servers for one channel in media3, trying each server in turn until one
 * plays, and hosts a channel browser over the video. onCreate reads the intent, builds the views
 * and the player, then starts with server 0. playServer chooses a path for each server: a YouTube
 * hand-off, the local turbo proxy, WebView sniffing for "supported_host" pages, or a
 * MediaSourceTask on the single background executor. The ostora resolver, ClearKey manifest
 * rewriting and buildMediaSource serve those tasks. requestToken is bumped on every new attempt
 * and on destroy, so older background results can be told apart from current ones.
 */
package com.selvevia.app.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.FrameworkMediaDrm;
import androidx.media3.exoplayer.drm.LocalMediaDrmCallback;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.BaseMediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import app.core.AppUtils;
import app.core.ChannelEntry;
import app.core.ChannelLoadTask;
import app.core.ClearKey;
import app.core.KeySelector;
import app.core.LineSplitIterator;
import app.core.LoadedDrawable;
import app.core.LogUtils;
import app.core.MediaSourceConfig;
import app.core.MediaSourceTask;
import app.core.PageHtmlCallback;
import app.core.PlayerControlListener;
import app.core.PlayerSession;
import app.core.PlaylistRewriter;
import app.core.ProgressTicker;
import app.core.RegexPattern;
import app.core.SectionEntry;
import app.core.SectionLoader;
import app.core.SelectorComparator;
import app.core.SnifferWebViewClient;
import app.core.StreamUrls;
import app.core.TaggedAdapter;
import app.core.TaskDispatcher;
import app.core.TaskRunner;
import app.core.TrackPickCallback;
import app.core.TurboProxy;

import com.selvevia.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The native player screen opened by the channel's "openNativePlayer": plays the servers passed in
 * {@code extra_servers_json} one after the other until one plays, with the controls of
 * {@link PlayerControlListener} and, on live TV, favourites, previous/next channel and the channel
 * browser.
 */
public class NativePlayerActivity extends Activity {
    /** Any value; TaskRunner 20 reads it. */
    public static final int STATE_MARKER = 20;
    /**
     * Favourites live in this preferences file under FAVORITES_KEY as a JSON array of objects,
     * each matched by its "id" field.
     */
    static final String PREFS = "FlutterSharedPreferences";
    static final String FAVORITES_KEY = "flutter.app.favorite_channels.v1";
    /**
     * Used when a server gives no user agent, both for media3 HTTP requests and for the sniffing
     * WebView.
     */
    static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; Android 14) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0 Mobile Safari/537.36";
    /**
     * After this many milliseconds a sniff ends with no result, which moves playback on to the
     * next server.
     */
    static final long SNIFF_TIMEOUT_MS = 25_000L;
    /**
     * Caps how many distinct embed or player pages followRequest fetches during one sniff, counted
     * in its seen set.
     */
    static final int MAX_FOLLOWED_PAGES = 12;

    // Playback
    public ExoPlayer player;
    /**
     * Kept so the quality and audio controls can change track selection on the player built with
     * it.
     */
    public DefaultTrackSelector trackSelector;
    public PlayerView playerView;
    /**
     * Shown on STATE_BUFFERING and hidden on STATE_READY by the player listener; playServer also
     * shows it when an attempt starts.
     */
    public View bufferingOverlay;
    public TextView throughputView;
    /**
     * One background thread, so resolver calls, proxy setup, icon loads and channel loads run one
     * at a time in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Main-thread handler for the progress tick, sniff timeouts and results posted back from
     * background work; onDestroy clears all of its callbacks.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Server JSON objects in the order they are tried; serverIndex points at the one being played.
     */
    public final List<JSONObject> servers = new ArrayList<>();
    public int serverIndex;
    /**
     * Raised on each playServer call and on destroy; volatile because background threads compare a
     * captured copy against it through isCurrentRequest.
     */
    public volatile long requestToken;
    public MediaSourceConfig currentMedia;
    public String ostoraBaseUrl = "";
    /**
     * When false, or while the current time is before webViewRetryAfter, a "supported_host" server
     * is skipped instead of sniffed.
     */
    public boolean allowWebViewExtraction = true;
    public long webViewRetryAfter;
    /**
     * The sniff in progress and its cancel flag; both are null when no sniff runs, and
     * cancelSniffing resets them.
     */
    public WebView sniffWebView;
    public AtomicBoolean sniffCancelled;
    /**
     * Raw URL last handed to the turbo proxy; onDestroy releases that stream.
     */
    public String turboRawUrl;
    public ProgressTicker ticker;
    /**
     * Sources of "ostora" servers. resolveStreamUrl sends only these to the resolver. The set is
     * concurrent because playServer adds on the main thread and the executor reads it.
     */
    final Set<String> ostoraSources = ConcurrentHashMap.newKeySet();

    // Controls
    public LinearLayout controlsBar;
    public Button favoriteButton;
    public int selectedQualityIndex;
    public int selectedAudioIndex;
    /**
     * 1 means fill the view; any other value fits the video in the view (see setAspectMode).
     */
    public int aspectMode;

    // Channel
    public boolean isLiveTv;
    public String channelId = "";
    public String channelName = "";
    public String channelLogoUrl = "";
    public String sectionId = "";
    public List<ChannelEntry> playlist = new ArrayList<>();
    /**
     * Position of the current channel in playlist; previous and next move this index.
     */
    public int playlistIndex;

    /**
     * Runs once a second on the main thread, starting a second after onCreate, and re-posts itself
     * until onDestroy removes every handler callback.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            new TaskDispatcher(20, ticker).run();
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read before buildScreen, because isLiveTv decides which buttons are built.
        Intent intent = getIntent();
        channelName = extra(intent, "extra_title");
        ostoraBaseUrl = extra(intent, "extra_ostora_base_url");
        channelId = extra(intent, "extra_current_channel_id");
        sectionId = extra(intent, "extra_current_section_id");
        isLiveTv = intent.getBooleanExtra("extra_show_channel_controls", true);
        allowWebViewExtraction = intent.getBooleanExtra("extra_allow_webview_extraction", true);
        // The browser snapshots must be loaded before buildPlaylist, which reads channelsBySection
        // and channels.
        readBrowserExtras(intent);
        try {
            // A missing extra reads as "", which is not valid JSON, so this throws and the list
            // ends up empty.
            JSONArray array = new JSONArray(extra(intent, "extra_servers_json"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject server = array.optJSONObject(i);
                if (server != null) {
                    servers.add(server);
                }
            }
        } catch (Exception e) {
            // With no servers, the playServer(0) call below goes straight to the "no servers"
            // error.
            servers.clear();
        }

        buildScreen();
        trackSelector = new DefaultTrackSelector(this);
        // Built after buildScreen, because playerView must already exist before setPlayer is
        // called on it.
        player = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    bufferingOverlay.setVisibility(View.GONE);
                } else if (state == Player.STATE_BUFFERING) {
                    bufferingOverlay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Each playback error moves on to the next server, or shows the error after the
                // last one.
                onPlaybackFailed(error);
            }
        });
        playerView.setPlayer(player);
        // The ticker is created before any server is played, because buildMediaSource passes it to
        // the HTTP data source as transfer listener.
        ticker = new ProgressTicker(new TaggedAdapter(20, this));
        handler.postDelayed(tick, 1000L);

        buildPlaylist();
        updateFavoriteButton();
        // Last step: by now the player, ticker, playlist and favourite state are all ready.
        playServer(0);
    }

    @Override
    protected void onDestroy() {
        // Drops the tick, any pending sniff timeout and any posted results, so none of them run on
        // a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // Invalidates the token held by any running background request, so isCurrentRequest
        // rejects its late failure report.
        requestToken++;
        cancelSniffing();
        if (turboRawUrl != null) {
            TurboProxy.getInstance(this).releaseStream(turboRawUrl);
        }
        if (player != null) {
            player.release();
            player = null;
        }
        // shutdownNow interrupts the running task; later execute calls are rejected, which
        // followRequest catches.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Turns an absent string extra into "", so callers never see null.
     */
    static String extra(Intent intent, String name) {
        String value = intent.getStringExtra(name);
        return value == null ? "" : value;
    }

    /** Player view, buffering overlay and the control row (codes 0-11, channel ones only on live TV). */
    void buildScreen() {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        playerView = new PlayerView(this);
        playerView.setId(R.id.playerView);
        root.addView(playerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout overlay = new LinearLayout(this);
        overlay.setOrientation(LinearLayout.VERTICAL);
        overlay.setGravity(Gravity.CENTER);
        overlay.addView(new ProgressBar(this));
        throughputView = new TextView(this);
        throughputView.setTextColor(Color.WHITE);
        overlay.addView(throughputView);
        bufferingOverlay = overlay;
        root.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        controlsBar = new LinearLayout(this);
        controlsBar.setOrientation(LinearLayout.HORIZONTAL);
        controlsBar.setBackgroundColor(Color.parseColor("#99000000"));
        // The index into this array is the control code given to PlayerControlListener, so a
        // skipped button does not shift the codes of the ones after it.
        int[] labels = {R.string.player_control_close, R.string.player_control_quality, R.string.player_control_audio,
                R.string.player_control_play, R.string.player_control_pause, R.string.player_control_favorite,
                R.string.player_control_previous, R.string.player_control_next, R.string.player_control_pip,
                R.string.player_control_browser, R.string.player_control_aspect, R.string.player_control_subtitles};
        for (int code = 0; code < labels.length; code++) {
            // Codes 5, 6, 7 and 9 are favourite, previous, next and browser; they are built only
            // for live TV.
            boolean channelControl = code == 5 || code == 6 || code == 7 || code == 9;
            if (channelControl && !isLiveTv) {
                continue;
            }
            Button button = new Button(this);
            button.setText(labels[code]);
            button.setTypeface(playerTypeface());
            button.setOnClickListener(new PlayerControlListener(this, code));
            controlsBar.addView(button);
            if (code == 5) {
                // On screens that are not live TV, favoriteButton stays null and
                // updateFavoriteButton returns early.
                favoriteButton = button;
            }
        }
        // The bar scrolls sideways, so all twelve buttons stay reachable on narrow screens.
        HorizontalScrollView scroller = new HorizontalScrollView(this);
        scroller.addView(controlsBar);
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // The margin is given in dp and turned into pixels with the display density.
        barParams.bottomMargin = (int) (8 * density);
        root.addView(scroller, barParams);
        setContentView(root);
    }

    // ---- Playback ----

    /** Plays servers[index]; past the last server the failure is shown (TaskRunner 18). */
    public void playServer(int index) {
        // A new token is taken before anything else, so every task started by an earlier attempt
        // becomes stale.
        long token = ++requestToken;
        // Stops any sniff from the previous server; its WebView is removed and destroyed.
        cancelSniffing();
        serverIndex = index;
        if (index >= servers.size()) {
            new TaskRunner(18, this, new Exception(getString(R.string.player_no_servers))).run();
            return;
        }
        bufferingOverlay.setVisibility(View.VISIBLE);
        MediaSourceConfig config = configFor(servers.get(index));
        String url = config.source;
        // A YouTube URL leaves this screen: YoutubeActivity gets the trimmed URL and this activity
        // finishes.
        if (StreamUrls.isYoutubeUrl(url)) {
            Intent intent = new Intent(this, YoutubeActivity.class);
            intent.putExtra(YoutubeActivity.EXTRA_URL, url.trim());
            startActivity(intent);
            finish();
            return;
        }
        // Turbo sources that are not already plain stream URLs go through the local proxy off the
        // main thread; the proxied local URL is then handed to MediaSourceTask on the handler.
        if (StreamUrls.hasTurboSource(url) && !StreamUrls.isStreamUrl(url, config.contentType)) {
            turboRawUrl = url;
            executor.execute(() -> {
                try {
                    String local = TurboProxy.getInstance(this).toLocalUrl(url);
                    handler.post(new MediaSourceTask(this, token, config, local, player));
                } catch (Throwable t) {
                    runOnUiThread(new TaskRunner(19, this, t));
                }
            });
            return;
        }
        // A "supported_host" page is sniffed in a WebView; when sniffing is not allowed right now,
        // the next server is tried at once.
        if ("supported_host".equals(config.kind)) {
            if (allowWebViewExtraction && System.currentTimeMillis() >= webViewRetryAfter) {
                startSniffing(config, token);
            } else {
                playServer(index + 1);
            }
            return;
        }
        if ("ostora".equals(config.kind)) {
            // Marks this source so that resolveStreamUrl asks the ostora resolver for it.
            ostoraSources.add(url);
        }
        executor.execute(new MediaSourceTask(this, config, handler, token, player));
    }

    /** A failed server moves on to the next one; after the last one the error shows. */
    public void onPlaybackFailed(Exception error) {
        // serverIndex + 1 < size means another server is left; for example, with 3 servers a
        // failure at index 2 shows the error.
        if (serverIndex + 1 < servers.size()) {
            playServer(serverIndex + 1);
        } else {
            new TaskRunner(18, this, error).run();
        }
    }

    /**
     * Reads a server object: url (or link, stream_url, src), name (or title, label), type (or
     * source), headers (an object or "Key: value" lines), referer, origin, user_agent, and ClearKey
     * pairs from drm / clearkey (any AppUtils.parseClearKeys form) or the object's own keys / kid+key /
     * drm_key_id+drm_key fields.
     */
    public MediaSourceConfig configFor(JSONObject server) {
        // The first non-blank of these keys wins, so a blank "url" falls through to "link".
        String url = first(server, "url", "link", "stream_url", "src");
        String kind = StreamUrls.classifySource(first(server, "type", "source"));
        Map<String, String> headers = new LinkedHashMap<>();
        Object rawHeaders = server.opt("headers");
        // Headers given as an object keep insertion order; keys are trimmed, and entries with a
        // blank key or value are dropped.
        if (rawHeaders instanceof JSONObject) {
            JSONObject object = (JSONObject) rawHeaders;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                String value = object.optString(key).trim();
                if (!key.trim().isEmpty() && !value.isEmpty()) {
                    headers.put(key.trim(), value);
                }
            }
        } else if (rawHeaders instanceof String) {
            headers.putAll(StreamUrls.parseKeyValueLines((String) rawHeaders));
        }
        // A top-level field wins over a header of the same meaning, which is looked up
        // case-insensitively.
        String referer = first(server, "referer", "Referer");
        if (referer.isEmpty()) {
            referer = headerValue(headers, "Referer");
        }
        String origin = first(server, "origin", "Origin");
        if (origin.isEmpty()) {
            origin = headerValue(headers, "Origin");
        }
        String userAgent = first(server, "user_agent", "userAgent");
        if (userAgent.isEmpty()) {
            userAgent = headerValue(headers, "User-Agent");
        }
        String drm = first(server, "drm", "clearkey", "clear_key");
        // With no drm string but key fields at top level, the whole server JSON goes to
        // parseClearKeys.
        if (drm.isEmpty() && (server.has("keys") || server.has("kid") || server.has("drm_key_id"))) {
            drm = server.toString();
        }
        List<ClearKey> keys = new ArrayList<>();
        for (Object key : AppUtils.parseClearKeys(drm)) {
            keys.add((ClearKey) key);
        }
        // The URL is given twice, as source and as play URL; the content type and cookies start
        // empty.
        return new MediaSourceConfig(url.trim(), url.trim(), kind, "", headers, referer, origin, userAgent, "", keys,
                first(server, "name", "title", "label"));
    }

    /**
     * Returns the trimmed text of the first key whose value is present, not JSON null and not
     * blank. Non-string values go through toString, so a numeric 7 gives "7". Returns "" when no
     * key matches.
     */
    static String first(JSONObject object, String... keys) {
        for (String key : keys) {
            Object value = object.opt(key);
            if (value != null && value != JSONObject.NULL) {
                String text = value.toString().trim();
                if (!text.isEmpty()) {
                    return text;
                }
            }
        }
        return "";
    }

    /**
     * Case-insensitive lookup that returns the first match in map order, or "" when there is none.
     */
    static String headerValue(Map<String, String> headers, String name) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return "";
    }

    /**
     * Tells whether a token taken at the start of a task still belongs to the current playServer
     * attempt.
     */
    public boolean isCurrentRequest(long token) {
        return token == requestToken;
    }

    /**
     * Off the main thread: the URL to play for a server. An ostora server asks the resolver at
     * extra_ostora_base_url (GET ...?url=SOURCE, reply JSON with url/stream_url/link/file or the
     * URL as text); any other URL is only normalised. A failure moves on to the next server.
     */
    public String resolveStreamUrl(String source) throws IOException {
        // Captured on entry, so a failure reported after a newer attempt has started is ignored.
        long token = requestToken;
        try {
            // Without a resolver base, or for a source not marked as ostora, the URL is only
            // normalised with no base.
            if (ostoraBaseUrl.trim().isEmpty() || !ostoraSources.contains(source)) {
                String url = StreamUrls.normalizeStreamUrl(source, "");
                if (url.isEmpty()) {
                    throw new IOException("Empty stream url");
                }
                return url;
            }
            String base = ostoraBaseUrl.trim();
            // A base ending in "=" gets the encoded source appended directly; a base that already
            // has a query gets "&url="; any other base gets "?url=".
            String query = base.endsWith("=") ? "" : (base.contains("?") ? "&url=" : "?url=");
            // The resolver reply is read up to about 1 MiB.
            String body = readText(base + query + URLEncoder.encode(source, "UTF-8"), Collections.emptyMap(), 1 << 20).trim();
            if (body.startsWith("#EXTM3U")) {
                // The resolver answered with the playlist itself: its lines are made absolute against the source, as
                // a URL reply is (PlaylistRewriter 3), and media3 reads it from a data: URI.
                StringBuilder playlist = new StringBuilder();
                for (LineSplitIterator lines = new LineSplitIterator(body); lines.hasNext(); ) {
                    playlist.append(new PlaylistRewriter(source, 3).invoke(lines.next())).append('\n');
                }
                return dataUri("application/x-mpegurl", playlist.toString());
            }
            String found = body;
            if (body.startsWith("{") || body.startsWith("[")) {
                // An object reply is searched directly; for an array reply only its first element
                // is used.
                Object json = body.startsWith("{") ? new JSONObject(body) : new JSONArray(body).opt(0);
                found = streamOf(json);
            }
            // A relative URL in the reply is resolved against the source.
            String url = StreamUrls.normalizeStreamUrl(found, source);
            if (url.isEmpty()) {
                throw new IOException("No stream in resolver reply");
            }
            return url;
        } catch (IOException | RuntimeException | org.json.JSONException e) {
            // The failure is reported on the main thread as well as thrown, so the next server is
            // tried even when the caller only logs the exception.
            runOnUiThread(() -> {
                if (isCurrentRequest(token)) {
                    onPlaybackFailed(e);
                }
            });
            // Runtime and JSON errors are wrapped, so callers only have to handle IOException.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
    }

    /**
     * Off the main thread: a ClearKey DASH manifest is read here and handed to media3 as a data: URI. Its
     * ContentProtection tags get the server's first KID as default_KID where they lack one (PlaylistRewriter 0), and a
     * manifest without a BaseURL gets its own address as one after the MPD tag (1), so that its relative URLs still
     * resolve. Any other URL, or a manifest that can't be read, is returned as it is.
     */
    public String rewriteManifest(MediaSourceConfig config, String url) {
        // Because && binds tighter than ||, the URL is returned unchanged when there are no keys,
        // or when neither the content type nor the URL points to DASH.
        if (config.clearKeys.isEmpty() || !config.contentType.toLowerCase(Locale.US).contains("dash")
                && !url.toLowerCase(Locale.US).contains(".mpd")) {
            return url;
        }
        try {
            // Turns a 32-digit hex KID into UUID form; for example,
            // 0123456789abcdef0123456789abcdef becomes 01234567-89ab-cdef-0123-456789abcdef.
            String kid = config.clearKeys.get(0).kidHex.replaceFirst("^(.{8})(.{4})(.{4})(.{4})", "$1-$2-$3-$4-");
            // The manifest is read with the server's headers, up to about 8 MiB.
            String mpd = new RegexPattern("<ContentProtection[^>]*>").replace(readText(url, config.headers, 8 << 20),
                    new PlaylistRewriter(kid, 0));
            if (!mpd.contains("<BaseURL")) {
                mpd = new RegexPattern("<MPD[^>]*>").replace(mpd,
                        new PlaylistRewriter("<BaseURL>" + TextUtils.htmlEncode(url) + "</BaseURL>", 1));
            }
            return dataUri("application/dash+xml", mpd);
        } catch (IOException | RuntimeException e) {
            return url;
        }
    }

    /**
     * Base64 without line wraps keeps the URI on one line; buildMediaSource later reads the MIME
     * part of it to choose the source type.
     */
    static String dataUri(String mimeType, String text) {
        return "data:" + mimeType + ";base64," + Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Follows nested "data" members until a string or a URL key is found; for example,
     * {"data":{"file":"x"}} and {"data":"x"} both give "x". Returns "" for numbers, arrays and
     * null.
     */
    static String streamOf(Object json) {
        if (json instanceof String) {
            return (String) json;
        }
        if (!(json instanceof JSONObject)) {
            return "";
        }
        JSONObject object = (JSONObject) json;
        String url = first(object, "url", "stream_url", "link", "file");
        return url.isEmpty() ? streamOf(object.opt("data")) : url;
    }

    static String readText(String url, Map<String, String> headers, int limit) throws IOException {
        return new String(readBytes(url, headers, limit), StandardCharsets.UTF_8);
    }

    /** A non-2xx answer to readBytes. */
    static final class HttpStatusException extends IOException {
        /**
         * The message carries the status code, for example "HTTP 404".
         */
        HttpStatusException(int code) {
            super("HTTP " + code);
        }
    }

    /** GET with the given headers; the body is cut at limit bytes. Non-2xx throws HttpStatusException. */
    static byte[] readBytes(String url, Map<String, String> headers, int limit) throws IOException {
        // Connecting takes up to 10 s and each read up to 15 s; the connection is disconnected in
        // finally, on both success and failure.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // The status is checked before the body is opened, so an error body is never read.
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                throw new HttpStatusException(code);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // Reading stops at end of stream or once the collected size has reached limit.
                while (out.size() < limit && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** HLS, DASH or progressive source for config, with its headers and ClearKey keys. */
    public BaseMediaSource buildMediaSource(MediaSourceConfig config) {
        // Works on a copy, so the config's own header map is never changed.
        Map<String, String> headers = new LinkedHashMap<>(config.headers);
        String userAgent = config.userAgent.isEmpty() ? headerValue(headers, "User-Agent") : config.userAgent;
        // The user agent is set through setUserAgent, so it is removed from the header map to
        // avoid sending it twice.
        headers.keySet().removeIf(key -> key.equalsIgnoreCase("User-Agent"));
        // Referer, Origin and Cookie from the config are added only when the headers lack them
        // (case-insensitive), so explicit headers win.
        putIfMissing(headers, "Referer", config.referer);
        putIfMissing(headers, "Origin", config.origin);
        putIfMissing(headers, "Cookie", config.cookies);
        DefaultHttpDataSource.Factory dataSource = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent.isEmpty() ? DEFAULT_USER_AGENT : userAgent)
                .setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(headers)
                .setTransferListener(ticker);
        // A manifest the player rewrote comes as a data: URI, which DefaultDataSource reads in place.
        DataSource.Factory source = config.url.startsWith("data:") ? new DefaultDataSource.Factory(this, dataSource) : dataSource;
        MediaItem.Builder item = new MediaItem.Builder().setUri(Uri.parse(config.url));
        // Without keys, every item gets DRM_UNSUPPORTED; with keys, the same ClearKey manager
        // serves every item.
        DrmSessionManagerProvider drm = mediaItem -> DrmSessionManager.DRM_UNSUPPORTED;
        if (!config.clearKeys.isEmpty()) {
            // LocalMediaDrmCallback answers license requests locally with the JSON from
            // clearKeyJson, so no license server is contacted.
            DefaultDrmSessionManager manager = new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(C.CLEARKEY_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
                    .build(new LocalMediaDrmCallback(clearKeyJson(config.clearKeys)));
            drm = mediaItem -> manager;
            item.setDrmConfiguration(new MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID).build());
        }
        // For a data URI only the part up to and including the first comma counts, for example
        // "data:application/dash+xml;base64,". Base64 has no dot, so the payload can never match
        // ".mpd".
        String type = (config.url.startsWith("data:") ? config.url.substring(0, config.url.indexOf(',') + 1)
                : config.contentType).toLowerCase(Locale.US);
        String url = config.url.toLowerCase(Locale.US);
        // DASH is checked first, then HLS; anything else is played as a progressive file.
        if (type.contains("dash") || url.contains(".mpd")) {
            return new DashMediaSource.Factory(source).setDrmSessionManagerProvider(drm)
                    .createMediaSource(item.setMimeType(MimeTypes.APPLICATION_MPD).build());
        }
        if (type.contains("mpegurl") || StreamUrls.isHlsUrl(config.url, type)) {
            return new HlsMediaSource.Factory(source).setDrmSessionManagerProvider(drm)
                    .createMediaSource(item.setMimeType(MimeTypes.APPLICATION_M3U8).build());
        }
        return new ProgressiveMediaSource.Factory(source).setDrmSessionManagerProvider(drm).createMediaSource(item.build());
    }

    /**
     * Adds a non-empty value only when no header of that name exists, ignoring case.
     */
    static void putIfMissing(Map<String, String> headers, String name, String value) {
        if (!value.isEmpty() && headerValue(headers, name).isEmpty()) {
            headers.put(name, value);
        }
    }

    /** The ClearKey license JSON (base64url kid/k) for the local DRM callback. */
    static byte[] clearKeyJson(List<ClearKey> keys) {
        JSONArray array = new JSONArray();
        // Key ids and keys are written as unpadded URL-safe base64; a 16-byte key gives 22
        // characters.
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        try {
            for (ClearKey key : keys) {
                array.put(new JSONObject().put("kty", "oct")
                        .put("kid", Base64.encodeToString(AppUtils.hexToBytes(key.kidHex), flags))
                        .put("k", Base64.encodeToString(AppUtils.hexToBytes(key.keyHex), flags)));
            }
            // Writes the JSON object with "keys" (each entry kty "oct", kid, k) and "type"
            // "temporary", encoded as UTF-8.
            return new JSONObject().put("keys", array).put("type", "temporary").toString().getBytes(StandardCharsets.UTF_8);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- WebView extraction ----

    /** Opens the server's page in a hidden WebView whose SnifferWebViewClient looks for the stream. */
    void startSniffing(MediaSourceConfig config, long token) {
        WebView webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // The sniff session below uses the same user agent, so followRequest fetches pages with
        // the agent the WebView used.
        String userAgent = config.userAgent.isEmpty() ? DEFAULT_USER_AGENT : config.userAgent;
        settings.setUserAgentString(userAgent);
        // result, latch and cancelled are shared by the client, the timeout and followRequest;
        // finishSniffing uses them so that only the first finish counts.
        AtomicBoolean cancelled = new AtomicBoolean();
        MediaSourceConfig[] result = new MediaSourceConfig[1];
        CountDownLatch latch = new CountDownLatch(1);
        PlayerSession session = new PlayerSession(userAgent, executor);
        SnifferWebViewClient client = new SnifferWebViewClient(config, session, handler, CookieManager.getInstance(), webView, this,
                new Object(), config.source, new LinkedHashSet(), latch, cancelled, result);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                // Console messages from the page go to the client, which reads them for stream
                // URLs.
                client.onScriptMessage(webView, message.message());
                return true;
            }
        });
        // Stored so that a later playServer or onDestroy can cancel this sniff through
        // cancelSniffing.
        sniffWebView = webView;
        sniffCancelled = cancelled;
        ((ViewGroup) playerView.getParent()).addView(webView, 0, new FrameLayout.LayoutParams(1, 1));
        // The timeout finishes the sniff with null; if a result came first, finishSniffing sees
        // the released latch and returns.
        handler.postDelayed(() -> finishSniffing(cancelled, result, handler, this, latch, webView, null), SNIFF_TIMEOUT_MS);
        Map<String, String> headers = new LinkedHashMap<>(config.headers);
        // The user agent is already set in the WebView settings, so only the other headers and a
        // Referer go with the page load.
        headers.keySet().removeIf(key -> key.equalsIgnoreCase("User-Agent"));
        putIfMissing(headers, "Referer", config.referer);
        webView.loadUrl(config.source, headers);
    }

    /**
     * Setting the flag stops the client and any pending follows; the WebView is then detached and
     * destroyed.
     */
    void cancelSniffing() {
        if (sniffCancelled != null) {
            sniffCancelled.set(true);
        }
        releaseWebView(sniffWebView);
        sniffWebView = null;
        sniffCancelled = null;
    }

    static void releaseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // The view is detached from its parent before destroy.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }

    /** On the main thread after a sniff ended: plays what was found, else moves on. */
    void onSniffFinished(WebView webView, MediaSourceConfig found) {
        // A WebView that is no longer the current one belongs to a sniff that was replaced or
        // cancelled; it is only released.
        if (webView != sniffWebView) {
            releaseWebView(webView);
            return;
        }
        cancelSniffing();
        if (found == null) {
            onPlaybackFailed(new IOException("No stream found on the page"));
        } else {
            // Runs on the main thread with the current token; the found URL is both the config and
            // the URL to play.
            new MediaSourceTask(this, requestToken, found, found.url, player).run();
        }
    }

    /**
     * A media-like URL seen while sniffing (a request or a URL in the page) as a config with the
     * page's headers and cookies; null for anything that is not a stream.
     */
    public static MediaSourceConfig resolveMediaSource(String pageUrl, NativePlayerActivity activity, MediaSourceConfig base,
            CookieManager cookies, String url, String referer, String origin, String userAgent, String contentType,
            Map<String, String> headers, int defaultsMask) {
        // Bit 256 of defaultsMask drops the content type, so only the URL decides whether it is a
        // stream.
        String type = (defaultsMask & 256) != 0 || contentType == null ? "" : contentType;
        String stream = StreamUrls.normalizeStreamUrl(url == null ? "" : url, pageUrl == null ? "" : pageUrl);
        // Empty, non-stream and expired URLs give null, and the sniff goes on.
        if (stream.isEmpty() || !StreamUrls.isStreamUrl(stream, type) || StreamUrls.isExpiredUrl(stream)) {
            return null;
        }
        // The page's headers start from the base config's; the headers observed on the request
        // override them.
        Map<String, String> merged = new LinkedHashMap<>(base.headers);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            String name = header.getKey();
            // Range, Host, Accept-Encoding and Content-Length describe the single observed
            // request, so they are not carried over.
            if (header.getValue() != null && !name.equalsIgnoreCase("Range") && !name.equalsIgnoreCase("Host")
                    && !name.equalsIgnoreCase("Accept-Encoding") && !name.equalsIgnoreCase("Content-Length")) {
                merged.put(name, header.getValue());
            }
        }
        String cookie = "";
        try {
            // Cookie lookup failures are treated as no cookie.
            String value = cookies == null ? null : cookies.getCookie(stream);
            cookie = value == null ? "" : value;
        } catch (RuntimeException e) {
            cookie = "";
        }
        // The source, kind, keys and title stay those of the server being sniffed; blank referer,
        // origin or user agent fall back to the base config.
        return new MediaSourceConfig(base.source, stream, base.kind, type, merged, empty(referer) ? base.referer : referer,
                empty(origin) ? base.origin : origin, empty(userAgent) ? base.userAgent : userAgent, cookie, base.clearKeys, base.title);
    }

    /**
     * True for null and for whitespace-only text.
     */
    static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** scheme://host[:port] of url, or "". */
    public static String originOf(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri.getScheme() == null || uri.getHost() == null) {
                return "";
            }
            // An explicit port is kept; for example, port 8443 adds ":8443" after the host.
            // Without one, getPort returns -1 and nothing is added.
            return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Ends a sniff once: the first call stores its result (null: nothing found), marks the sniff
     * cancelled, releases the latch and hands the result to the activity on the handler, which
     * also releases the WebView.
     */
    public static void finishSniffing(AtomicBoolean cancelled, MediaSourceConfig[] result, Handler handler,
            NativePlayerActivity activity, CountDownLatch latch, WebView webView, MediaSourceConfig found) {
        // The check and the update happen under the result array's lock, so concurrent finishers
        // from the timeout, the client and follows cannot both pass.
        synchronized (result) {
            // A latch count of 0 means an earlier call already finished this sniff.
            if (latch.getCount() == 0) {
                return;
            }
            result[0] = found;
            cancelled.set(true);
            latch.countDown();
        }
        // Posted outside the lock; onSniffFinished then plays the result or moves on.
        handler.post(() -> activity.onSniffFinished(webView, found));
    }

    /**
     * A non-media request of the page: an embed/player page not seen before (at most 12 per sniff)
     * is fetched with the page as referer and the best stream URL in it is played.
     */
    public static void followRequest(NativePlayerActivity activity, AtomicBoolean cancelled, String pageUrl,
            MediaSourceConfig base, CookieManager cookies, MediaSourceConfig[] result, Handler handler, CountDownLatch latch,
            WebView webView, Object lock, PlayerSession session, LinkedHashSet seen, String requestUrl, String viewUrl,
            String referer) {
        // Cheap checks come first; the lock below guards only the shared seen set.
        if (cancelled.get() || !isFollowable(requestUrl, viewUrl, pageUrl)) {
            return;
        }
        synchronized (lock) {
            // add returns false for a URL already seen, so each page is fetched at most once; the
            // size check enforces MAX_FOLLOWED_PAGES.
            if (seen.size() >= MAX_FOLLOWED_PAGES || !seen.add(requestUrl)) {
                return;
            }
        }
        Runnable follow = () -> {
            // Checked again, because the sniff may have ended while this task waited in the queue.
            if (cancelled.get()) {
                return;
            }
            try {
                Map<String, String> headers = new LinkedHashMap<>();
                headers.put("Referer", referer);
                headers.put("User-Agent", session.userAgent);
                String cookie = cookies == null ? null : cookies.getCookie(requestUrl);
                if (cookie != null) {
                    headers.put("Cookie", cookie);
                }
                // Up to 512 KiB of the page is read and the best stream URL in it is picked, with
                // relative URLs resolved against the request URL.
                String best = PageHtmlCallback.bestStreamUrl(readText(requestUrl, headers, 512 * 1024), requestUrl);
                // The followed page acts as referer and origin, and mask 256 ignores the content
                // type.
                MediaSourceConfig found = best == null ? null : resolveMediaSource(pageUrl, activity, base, cookies, best,
                        requestUrl, originOf(requestUrl), session.userAgent, null, new LinkedHashMap<>(), 256);
                if (found != null) {
                    finishSniffing(cancelled, result, handler, activity, latch, webView, found);
                }
            } catch (Exception e) {
                // A page that cannot be fetched is skipped; the sniff goes on.
            }
        };
        try {
            // A rejected task only means the executor was shut down when the screen closed.
            session.executor.execute(follow);
        } catch (RejectedExecutionException e) {
            // The screen has closed meanwhile.
        }
    }

    /**
     * Only http(s) pages qualify, other than the page and view themselves or a stream URL.
     * "embed", "player" and "iframe" are matched anywhere in the URL, so a script with ?player=1
     * qualifies. The .php, .html and .htm endings are checked on the path with query and fragment
     * removed, so "watch.php?id=1" qualifies.
     */
    static boolean isFollowable(String url, String viewUrl, String pageUrl) {
        String lower = url.toLowerCase(Locale.US);
        if (!lower.startsWith("http://") && !lower.startsWith("https://") || url.equals(viewUrl) || url.equals(pageUrl)
                || StreamUrls.isStreamUrl(url, "")) {
            return false;
        }
        String path = lower.split("[?#]", 2)[0];
        return lower.contains("embed") || lower.contains("player") || lower.contains("iframe") || path.endsWith(".php")
                || path.endsWith(".html") || path.endsWith(".htm");
    }

    // ---- Controls ----

    /** A single-choice dialog: one row per label (with its detail), the selected row checked. */
    public void showTrackChoiceDialog(String title, List<String> labels, List<String> details, int selected, TrackPickCallback callback) {
        CharSequence[] rows = new CharSequence[labels.size()];
        for (int i = 0; i < rows.length; i++) {
            // details may be shorter than labels; rows without a detail show only the label.
            String detail = i < details.size() ? details.get(i) : "";
            rows[i] = detail.isEmpty() ? labels.get(i) : labels.get(i) + "  ·  " + detail;
        }
        // The callback is the single-choice listener; the cancel button has no listener and only
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(rows, selected, callback)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public Typeface playerTypeface() {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    /** Mode 0 fits the video in the view, mode 1 fills the view. */
    public void setAspectMode(int mode) {
        aspectMode = mode;
        // Any mode other than 1 fits the video.
        playerView.setResizeMode(mode == 1 ? AspectRatioFrameLayout.RESIZE_MODE_FILL : AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    /** Highlights the card of the current aspect mode; any argument may be null. */
    public static void updateAspectCards(NativePlayerActivity activity, LinearLayout cardFit, LinearLayout cardFill, TextView fitLabel, TextView fillLabel) {
        // Exactly one of the two cards is styled as selected.
        boolean fill = activity.aspectMode == 1;
        float density = activity.getResources().getDisplayMetrics().density;
        styleCard(cardFit, fitLabel, !fill, density);
        styleCard(cardFill, fillLabel, fill, density);
    }

    /**
     * Both the card and the label may be null; each is styled only when present.
     */
    static void styleCard(LinearLayout card, TextView label, boolean selected, float density) {
        if (card != null) {
            card.setBackground(rounded(selected ? "#FF2E7CF6" : "#33FFFFFF", 12 * density));
            card.setSelected(selected);
        }
        if (label != null) {
            label.setTextColor(selected ? Color.WHITE : Color.parseColor("#B3FFFFFF"));
        }
    }

    // ---- Channel ----

    /** Shows on the favourite button whether the channel is in the favourites store. */
    public void updateFavoriteButton() {
        if (favoriteButton == null) {
            return;
        }
        boolean favorite = false;
        // A blank channel id is never a favourite, even if the store has an entry with an empty
        // id.
        String id = channelId.trim();
        try {
            JSONArray array = new JSONArray(getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(FAVORITES_KEY, "[]"));
            // The loop stops at the first match; an unreadable store counts as not favourite.
            for (int i = 0; i < array.length() && !favorite; i++) {
                JSONObject item = array.optJSONObject(i);
                favorite = item != null && !id.isEmpty() && id.equals(item.optString("id"));
            }
        } catch (Exception e) {
            favorite = false;
        }
        favoriteButton.setSelected(favorite);
        // The button label switches between favourite and unfavourite.
        favoriteButton.setText(favorite ? R.string.player_control_unfavorite : R.string.player_control_favorite);
    }

    /** The playable channels of the current section (else of all channels), positioned on the current one. */
    void buildPlaylist() {
        // An unknown or empty section falls back to all channels.
        List<ChannelEntry> list = channelsBySection.get(sectionId);
        playlist = new ArrayList<>();
        for (ChannelEntry entry : list == null || list.isEmpty() ? channels : list) {
            if (!entry.placeholder) {
                playlist.add(entry);
            }
        }
        // If the current channel is not in the list, the first item becomes current.
        playlistIndex = 0;
        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).id.equals(channelId)) {
                playlistIndex = i;
                break;
            }
        }
    }

    /** Switches to playlist[playlistIndex]: channel fields, favourite button, then its stream. */
    public void playPlaylistItem() {
        // An index out of range does nothing; this covers an empty playlist too.
        if (playlistIndex < 0 || playlistIndex >= playlist.size()) {
            return;
        }
        ChannelEntry entry = playlist.get(playlistIndex);
        channelId = entry.id;
        channelName = entry.name;
        channelLogoUrl = entry.logoUrl;
        updateFavoriteButton();
        // The server list is replaced by one server built from the channel's url and name, so
        // playServer(0) plays only that channel.
        servers.clear();
        try {
            servers.add(new JSONObject().put("url", entry.url).put("name", entry.name));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        playServer(0);
    }

    /** Off the main thread: the channel's records in the loaded lists (TaskRunner 20). */
    public Collection<ChannelEntry> lookupEntries(String id) {
        List<ChannelEntry> found = new ArrayList<>();
        List<List<ChannelEntry>> lists = new ArrayList<>();
        // Copies of the lists are walked, not the lists themselves.
        lists.add(new ArrayList<>(channels));
        lists.addAll(new ArrayList<>(channelsBySection.values()));
        for (List<ChannelEntry> list : lists) {
            for (ChannelEntry entry : list) {
                // Stored ids are trimmed before comparing; the id argument is compared as given.
                // Duplicates across lists are skipped with contains.
                if (entry.id.trim().equals(id) && !found.contains(entry)) {
                    found.add(entry);
                }
            }
        }
        return found;
    }

    /**
     * On the main thread (ScheduledTask 10): completes the stored favourite of id with the blank
     * fields (name, logoUrl, sectionName, currentProgram) that the found records have.
     */
    public void applyFavoriteEntries(String id, Collection<?> entries) {
        try {
            JSONArray array = new JSONArray(getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(FAVORITES_KEY, "[]"));
            boolean changed = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null || !id.equals(item.optString("id"))) {
                    continue;
                }
                // For each blank field, the first entry that has a value for it fills it; later
                // entries leave it unchanged.
                for (Object value : entries) {
                    ChannelEntry entry = (ChannelEntry) value;
                    changed |= fillBlank(item, "name", entry.name);
                    changed |= fillBlank(item, "logoUrl", entry.logoUrl);
                    changed |= fillBlank(item, "sectionName", entry.sectionName);
                    changed |= fillBlank(item, "currentProgram", entry.currentProgram);
                }
            }
            // The store is written back only when a field was filled; apply saves without blocking
            // the main thread.
            if (changed) {
                getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(FAVORITES_KEY, array.toString()).apply();
            }
        } catch (org.json.JSONException e) {
            // An unparsable store is left as it is; the next toggle rewrites it.
        }
    }

    /**
     * Returns true only when it wrote a value, that is, when value is non-blank and the stored
     * field is blank. The value is stored trimmed.
     */
    static boolean fillBlank(JSONObject item, String key, String value) throws org.json.JSONException {
        if (value == null || value.trim().isEmpty() || !item.optString(key).trim().isEmpty()) {
            return false;
        }
        item.put(key, value.trim());
        return true;
    }

    // Channel browser
    public String apiUrl = "";
    public List<ChannelEntry> channels = new ArrayList<>();
    /**
     * Channels grouped by section id; showSectionChannels reads these lists and ChannelLoadTask
     * may fill them.
     */
    public Map<String, List<ChannelEntry>> channelsBySection = new LinkedHashMap<>();
    public Map<String, List<ChannelEntry>> cachedChannelsBySection = new LinkedHashMap<>();
    public List<SectionEntry> cachedSections = new ArrayList<>();
    /**
     * Sections shown in the browser pane, in sorted order; refreshBrowserState also reads them to
     * name the channel pane.
     */
    public List<SectionEntry> sections = new ArrayList<>();
    /**
     * The section shown in the channel pane; its row is marked selected and playBrowserChannel
     * copies it into sectionId.
     */
    public String browserSectionId = "";
    public List<ChannelEntry> visibleChannels = new ArrayList<>();
    /**
     * URL of the channel picked in the browser; a channel row is also marked playing when its URL
     * matches this.
     */
    public String currentUrl = "";
    public FrameLayout browserPanel;
    public View browserScrim;
    public LinearLayout sectionListContainer;
    public LinearLayout channelListContainer;
    public TextView sectionPaneTitle;
    public TextView channelPaneTitle;

    /**
     * Browser state from the intent: the API base without trailing slashes and the snapshots of
     * sections and channels (either may be absent). Snapshot channels are grouped by section id.
     */
    void readBrowserExtras(Intent intent) {
        // Trailing slashes are removed; for example, a base ending "/api//" ends with "/api".
        // absoluteUrl adds one slash back.
        apiUrl = extra(intent, "extra_api_base_url").trim().replaceAll("/+$", "");
        JSONArray items = parseSnapshot(intent.getStringExtra("extra_sections_snapshot_json"));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // readId prefers section-id keys and then "id".
            String id = item == null ? "" : readId(item);
            if (!id.isEmpty()) {
                String name = LogUtils.normalize(first(item, "name", "title", "section_name", "cat_name", "category_name"));
                // A nameless section gets the default name numbered by its position in the
                // snapshot, starting at 1; order defaults to that position.
                cachedSections.add(new SectionEntry(id, name.isEmpty() ? getString(R.string.player_browser_section_default, i + 1) : name,
                        readImageUrl(item), item.optInt("order", i), first(item, "parent_id", "parentId")));
            }
        }
        items = parseSnapshot(intent.getStringExtra("extra_channels_snapshot_json"));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            String id = item == null ? "" : readChannelId(item);
            if (!id.isEmpty()) {
                String name = LogUtils.normalize(first(item, "name", "title"));
                String url = resolveChannelUrl(item);
                // A channel without a resolvable URL is stored as a placeholder (the last
                // argument), so it cannot be played.
                ChannelEntry entry = new ChannelEntry(id, name.isEmpty() ? getString(R.string.player_browser_channel_default, i + 1) : name,
                        LogUtils.normalize(first(item, "current_program", "currentProgram")), url,
                        LogUtils.normalize(first(item, "section_name", "sectionName", "cat_name")), item.optInt("order", i),
                        readImageUrl(item), url.isEmpty());
                channels.add(entry);
                String section = readSectionId(item);
                if (!section.isEmpty()) {
                    // Channels without a section id are still added to channels; they are only
                    // left out of the grouping.
                    cachedChannelsBySection.computeIfAbsent(section, key -> new ArrayList<>()).add(entry);
                }
            }
        }
        // The live map starts as a copy of the snapshot map, and both maps share the same lists.
        channelsBySection.putAll(cachedChannelsBySection);
        sections = new ArrayList<>(cachedSections);
        sections.sort(new SelectorComparator(new KeySelector(4), 2));
    }

    static JSONArray parseSnapshot(String json) {
        try {
            // A missing or blank snapshot, or bad JSON, gives an empty array. Otherwise readArray
            // finds the list at top level or under data, sections or channels.
            return json == null || json.trim().isEmpty() ? new JSONArray()
                    : readArray(new JSONTokener(json).nextValue(), "data", "sections", "channels");
        } catch (org.json.JSONException e) {
            return new JSONArray();
        }
    }

    /** A browser pane: a title tagged "browser_pane_title" over a scrolling list; returns (pane, list). */
    public kotlin.Pair<LinearLayout, LinearLayout> createBrowserPane(String title, float density) {
        int pad = (int) (10 * density);
        LinearLayout pane = new LinearLayout(this);
        pane.setOrientation(LinearLayout.VERTICAL);
        pane.setPadding(pad, pad, pad, pad);
        pane.setBackground(rounded("#E6101419", 16 * density));
        TextView titleView = new TextView(this);
        titleView.setTag("browser_pane_title");
        titleView.setText(title);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(17);
        titleView.setTypeface(playerTypeface(), Typeface.BOLD);
        titleView.setPadding(pad, 0, pad, pad);
        pane.addView(titleView);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the scroll view take all of the pane height below the title.
        pane.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The pane goes into the browser layout; the inner list is where rows and status texts are
        // added.
        return new kotlin.Pair<>(pane, list);
    }

    static GradientDrawable rounded(String color, float radius) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        background.setColor(Color.parseColor(color));
        return background;
    }

    /** One message row (loading, empty, error) in a pane's list. */
    public void addStatusText(LinearLayout list, String text, float density) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.parseColor("#B3FFFFFF"));
        view.setTextSize(15);
        view.setPadding((int) (12 * density), (int) (10 * density), (int) (12 * density), (int) (10 * density));
        list.addView(view);
    }

    /** A focusable row: highlighted when focused, lighter when it is the browsed or playing item. */
    TextView browserRow(String text, float density) {
        TextView row = new TextView(this);
        row.setText(text);
        row.setTextColor(Color.WHITE);
        row.setTextSize(15);
        row.setTypeface(playerTypeface());
        row.setPadding((int) (12 * density), (int) (10 * density), (int) (12 * density), (int) (10 * density));
        row.setFocusable(true);
        row.setClickable(true);
        StateListDrawable background = new StateListDrawable();
        // States are matched in order, so a focused row shows the focus colour even when it is
        // also selected. A row in neither state has no background.
        background.addState(new int[] {android.R.attr.state_focused}, rounded("#992E7CF6", 10 * density));
        background.addState(new int[] {android.R.attr.state_selected}, rounded("#402E7CF6", 10 * density));
        row.setBackground(background);
        return row;
    }

    /** One section per non-empty channel list, named by its channels' section name, else "Section n". */
    public List<SectionEntry> buildSections(Map<String, List<ChannelEntry>> bySection) {
        List<SectionEntry> built = new ArrayList<>();
        for (Map.Entry<String, List<ChannelEntry>> group : bySection.entrySet()) {
            // Blank section ids and empty channel lists give no section.
            if (group.getKey().trim().isEmpty() || group.getValue().isEmpty()) {
                continue;
            }
            String name = "";
            for (ChannelEntry entry : group.getValue()) {
                // Keeps the first non-blank section name among the channels.
                if (name.isEmpty()) {
                    name = entry.sectionName.trim();
                }
            }
            int index = built.size();
            // Default names and orders count only the sections built so far; for example, a
            // skipped empty group does not use up a number.
            built.add(new SectionEntry(group.getKey(), name.isEmpty() ? getString(R.string.player_browser_section_default, index + 1) : name, "", index, 16));
        }
        return built;
    }

    /** The section rows, each tagged (R.id.playerView) with its id; icons load after the current work. */
    public void renderSections(float density) {
        LinearLayout list = sectionListContainer;
        // After closeBrowser the container is null, so rendering while the browser is closed does
        // nothing.
        if (list == null) {
            return;
        }
        list.removeAllViews();
        for (SectionEntry section : sections) {
            TextView row = browserRow(section.name, density);
            // refreshBrowserState reads this tag to mark the browsed section.
            row.setTag(R.id.playerView, section.id);
            row.setOnClickListener(view -> showSectionChannels(section.id, density, false));
            list.addView(row);
            if (!section.imageUrl.isEmpty()) {
                // Posted, so a section's channel load queued next runs before the icons.
                handler.post(() -> executor.execute(() -> loadSectionIcon(row, section.id, section.imageUrl, density)));
            }
        }
        refreshBrowserState();
    }

    /** Off the main thread: a section icon for its row, set by SectionLoader (tag 2) if the row still shows it. */
    void loadSectionIcon(TextView row, String id, String imageUrl, float density) {
        try {
            // Up to 4 MiB is read; an image that does not decode leaves the row without an icon.
            byte[] image = readBytes(imageUrl, Collections.emptyMap(), 4 << 20);
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bitmap != null) {
                // The drawable is set on the main thread; SectionLoader receives the section id
                // along with the row.
                runOnUiThread(new SectionLoader(row, id, new LoadedDrawable(bitmap, (int) (24 * density)), density));
            }
        } catch (IOException | RuntimeException e) {
            // The row stays without an icon.
        }
    }

    /**
     * Shows a section's channels: a known list with a playable entry at once; otherwise they load
     * from the API (ChannelLoadTask), and without an API what is known is shown.
     */
    public void showSectionChannels(String id, float density, boolean focusChannels) {
        // Set before the null check, so the browsed section is recorded even when no pane is
        // shown.
        browserSectionId = id;
        LinearLayout pane = channelListContainer;
        if (pane == null) {
            return;
        }
        refreshBrowserState();
        List<ChannelEntry> known = channelsBySection.get(id);
        // A copy, so the channel pane and the loader never change the map's list.
        known = known == null ? new ArrayList<>() : new ArrayList<>(known);
        boolean playable = false;
        for (ChannelEntry entry : known) {
            playable |= !entry.placeholder;
        }
        // Only placeholders with an API to ask means the channels are loaded; otherwise the known
        // list is shown as it is.
        if (playable || apiUrl.isEmpty()) {
            visibleChannels = known;
            showChannels(density, focusChannels);
            return;
        }
        pane.removeAllViews();
        addStatusText(pane, getString(R.string.player_browser_loading_channels), density);
        // The loader receives the known entries and the pane, in which it replaces the loading
        // text.
        executor.execute(new ChannelLoadTask(id, this, known, density, focusChannels, pane));
    }

    /** The rows of visibleChannels; choosing one plays it, a placeholder cannot be chosen. */
    public void showChannels(float density, boolean focusChannels) {
        LinearLayout list = channelListContainer;
        if (list == null) {
            return;
        }
        list.removeAllViews();
        // An empty list shows a message and no rows.
        if (visibleChannels.isEmpty()) {
            addStatusText(list, getString(R.string.player_browser_no_channels), density);
        }
        for (ChannelEntry entry : visibleChannels) {
            String program = entry.currentProgram.trim();
            TextView row = browserRow(program.isEmpty() ? entry.name : entry.name + "\n" + program, density);
            // The entry is the row's tag, which refreshBrowserState uses to mark the playing
            // channel.
            row.setTag(entry);
            if (entry.placeholder) {
                // Placeholders are shown dimmed and disabled and get no click listener;
                // selectedOrFirst skips disabled rows when focusing.
                row.setEnabled(false);
                row.setAlpha(0.5f);
            } else {
                row.setOnClickListener(view -> playBrowserChannel(entry));
            }
            list.addView(row);
        }
        refreshBrowserState();
        if (focusChannels) {
            updateBrowserFocus(density, true);
        }
    }

    /** The browsed section's playable channels become the playlist; the browser closes and the channel plays. */
    void playBrowserChannel(ChannelEntry entry) {
        List<ChannelEntry> playable = new ArrayList<>();
        for (ChannelEntry item : visibleChannels) {
            if (!item.placeholder) {
                playable.add(item);
            }
        }
        // The browsed section becomes the current one, so buildPlaylist-style next and previous
        // stay within it.
        sectionId = browserSectionId;
        currentUrl = entry.url;
        playlist = playable;
        // The entry is never a placeholder, because those rows have no listener, so indexOf finds
        // it in the playable list.
        playlistIndex = playable.indexOf(entry);
        closeBrowser();
        playPlaylistItem();
    }

    /** Detaches the panel and the scrim and drops the browser's views. */
    public void closeBrowser() {
        for (View view : new View[] {browserPanel, browserScrim}) {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        // With the containers null, the render and show methods return early until the browser is
        // built again.
        browserPanel = null;
        browserScrim = null;
        sectionListContainer = null;
        channelListContainer = null;
        sectionPaneTitle = null;
        channelPaneTitle = null;
    }

    /** Focus to the playing channel's row (else the first) or to the browsed section's row, scrolled into view. */
    public void updateBrowserFocus(float density, boolean preferChannels) {
        // With preferChannels false, or when no channel row can take focus, focus goes to the
        // section list.
        View target = preferChannels ? selectedOrFirst(channelListContainer) : null;
        if (target == null) {
            target = selectedOrFirst(sectionListContainer);
        }
        if (target == null) {
            return;
        }
        target.requestFocus();
        // A row's parent is the list and the list's parent is the ScrollView from
        // createBrowserPane; the row scrolls to 48 dp below the top edge.
        if (target.getParent().getParent() instanceof ScrollView) {
            ((ScrollView) target.getParent().getParent()).smoothScrollTo(0, Math.max(0, target.getTop() - (int) (48 * density)));
        }
    }

    static View selectedOrFirst(LinearLayout list) {
        View found = null;
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The first focusable, enabled row is kept until a selected one appears; for example,
            // rows [B, C selected] give C. Without a selected row, the first one is returned.
            if (child.isFocusable() && child.isEnabled() && (found == null || child.isSelected())) {
                found = child;
                if (child.isSelected()) {
                    break;
                }
            }
        }
        return found;
    }

    /** Marks the browsed section and the playing channel as selected and names the section in the channels title. */
    public void refreshBrowserState() {
        for (int i = 0; sectionListContainer != null && i < sectionListContainer.getChildCount(); i++) {
            View row = sectionListContainer.getChildAt(i);
            // Each section row is compared through the id tag set in renderSections.
            row.setSelected(browserSectionId.equals(row.getTag(R.id.playerView)));
        }
        for (int i = 0; channelListContainer != null && i < channelListContainer.getChildCount(); i++) {
            View row = channelListContainer.getChildAt(i);
            ChannelEntry entry = row.getTag() instanceof ChannelEntry ? (ChannelEntry) row.getTag() : null;
            // A channel row counts as playing when its id matches, or when a non-empty currentUrl
            // equals its URL.
            row.setSelected(entry != null && (entry.id.equals(channelId) || !currentUrl.isEmpty() && currentUrl.equals(entry.url)));
        }
        if (channelPaneTitle != null) {
            String name = "";
            // If several sections share the id, the last one's name is used.
            for (SectionEntry section : sections) {
                if (section.id.equals(browserSectionId)) {
                    name = section.name;
                }
            }
            String channelsTitle = getString(R.string.player_browser_channels);
            channelPaneTitle.setText(name.isEmpty() ? channelsTitle : channelsTitle + " · " + name);
        }
    }

    /**
     * GET url and parse the body as JSON (object, array or value). A non-2xx answer is no data (null), so the
     * loaders go on to their next endpoint; an unreachable host and bad JSON throw.
     */
    public Object fetchJson(String url) throws IOException, org.json.JSONException {
        try {
            // Up to 8 MiB is read with an Accept header for JSON; the body may be an object, an
            // array or a plain value.
            return new JSONTokener(readText(url, Collections.singletonMap("Accept", "application/json"), 8 << 20)).nextValue();
        } catch (HttpStatusException e) {
            // Only status errors give null; connection errors and parse errors still throw.
            return null;
        }
    }

    /** The array json is, or the first non-empty one found under the keys (searched in nested objects); never null. */
    public static JSONArray readArray(Object json, String... keys) {
        if (json instanceof JSONArray) {
            return (JSONArray) json;
        }
        if (json instanceof JSONObject) {
            for (String key : keys) {
                // The same keys are searched at every depth, and an empty array counts as not
                // found, so the next key is tried. For example, {"data":{"channels":[...]}} finds
                // the inner list.
                JSONArray found = readArray(((JSONObject) json).opt(key), keys);
                if (found.length() > 0) {
                    return found;
                }
            }
        }
        return new JSONArray();
    }

    /** A section's id; for a channel, the id of its section when it names one. */
    public static String readId(JSONObject item) {
        String id = readSectionId(item);
        // For a channel with a section field, this returns the section id instead of its own id.
        return id.isEmpty() ? first(item, "id") : id;
    }

    static String readSectionId(JSONObject item) {
        // Section-id key names, tried in this order.
        return first(item, "section_id", "sectionId", "cat_id", "category_id");
    }

    public static String readChannelId(JSONObject item) {
        // Channel-id key names, tried in this order.
        return first(item, "id", "channel_id", "channelId", "stream_id");
    }

    public String readImageUrl(JSONObject item) {
        // The first image key found is made absolute against the API base.
        return absoluteUrl(first(item, "image", "image_url", "imageUrl", "logo", "logo_url", "logoUrl", "icon"));
    }

    /** The channel's stream URL, else its first server's. */
    public String resolveChannelUrl(JSONObject item) {
        String url = first(item, "url", "stream_url", "streamUrl", "link");
        JSONArray list = item.optJSONArray("servers");
        if (url.isEmpty() && list != null && list.length() > 0) {
            JSONObject server = list.optJSONObject(0);
            // A server entry may be an object with a URL field or a plain string.
            url = server == null ? list.optString(0).trim() : first(server, "url", "stream_url", "link");
        }
        return absoluteUrl(url);
    }

    /** A URL relative to the API (or scheme-relative) made absolute; anything else as it is. */
    String absoluteUrl(String url) {
        if (url.startsWith("//")) {
            // A scheme-relative URL gets https.
            return "https:" + url;
        }
        try {
            // The trailing slash keeps the API's last path segment; for example, "img/x.png"
            // against a base ending "/v1" gives ".../v1/img/x.png". An absolute URL comes back
            // unchanged.
            return url.isEmpty() || apiUrl.isEmpty() ? url : URI.create(apiUrl + "/").resolve(url).toString();
        } catch (IllegalArgumentException e) {
            // Text that URI.create rejects is returned as it is.
            return url;
        }
    }

    /**
     * The loaded channels in their order, each completed from the known entry with the same id
     * (blank URL, logo, programme, section name); one still without a URL is a placeholder. With
     * nothing loaded the known entries stay.
     */
    public static List<ChannelEntry> mergeChannels(List<ChannelEntry> known, List<ChannelEntry> loaded) {
        if (loaded.isEmpty()) {
            return new ArrayList<>(known);
        }
        Map<String, ChannelEntry> byId = new HashMap<>();
        for (ChannelEntry entry : known) {
            // putIfAbsent keeps the first known entry for a repeated id.
            byId.putIfAbsent(entry.id, entry);
        }
        List<ChannelEntry> merged = new ArrayList<>();
        for (ChannelEntry entry : loaded) {
            ChannelEntry old = byId.get(entry.id);
            // Name and order always come from the loaded entry; each blank field of it falls back
            // to the known entry's value.
            String url = old == null || !empty(entry.url) ? entry.url : old.url;
            // The merged entry is a placeholder exactly when neither entry gives a URL.
            merged.add(new ChannelEntry(entry.id, entry.name,
                    old == null || !empty(entry.currentProgram) ? entry.currentProgram : old.currentProgram, url,
                    old == null || !empty(entry.sectionName) ? entry.sectionName : old.sectionName, entry.order,
                    old == null || !empty(entry.logoUrl) ? entry.logoUrl : old.logoUrl, empty(url)));
        }
        return merged;
    }
}
