/*
 * Exercises the native player screen end to end under Robolectric: the Flutter channel call that
 * opens it, falling back from an HLS server to a ClearKey DASH server, resolver playlists,
 * guarding against stale requests, the YouTube hand-off and ClearKey parsing. Tests launch the
 * activity through PlayerTestSupport, then call join so background work and what it posts to the
 * main thread can settle. They then inspect the media source the player holds. A loopback
 * HttpServer created by serve supplies manifests and playlists over real HTTP, and stopServer
 * shuts it down after each test.
 */
package com.selvevia.app.player;

import static com.selvevia.app.player.PlayerTestSupport.join;
import static com.selvevia.app.player.PlayerTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.media3.common.C;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManager;
import androidx.media3.exoplayer.drm.LocalMediaDrmCallback;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;

import app.core.AppUtils;
import app.core.ClearKey;
import app.core.MediaSourceConfig;
import app.core.MediaSourceTask;
import app.core.TaggedAdapter;

import com.selvevia.app.MainActivity;

import com.sun.net.httpserver.HttpServer;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativePlayerActivityTest {
    /**
     * KID and KEY are 32 hex characters each, the length the ClearKey parser accepts;
     * parseClearKeysReadsEachForm shows that a 4-character pair is dropped.
     */
    private static final String KID = "0123456789abcdef0123456789abcdef";
    private static final String KEY = "fedcba9876543210fedcba9876543210";

    /** Records what the channel replies. */
    static final class Reply implements MethodChannel.Result {
        Object value;
        String error;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            error = code;
        }

        @Override
        public void notImplemented() {
            error = "notImplemented";
        }
    }

    @Test
    public void openNativePlayerStartsPlayerWithExtras() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        List<Map<String, Object>> servers = new ArrayList<>();
        // Thirty servers are sent so the intent check below can see the list cut down to 24
        // entries.
        for (int i = 0; i < 30; i++) {
            Map<String, Object> server = new HashMap<>();
            server.put("url", "https://cdn.test/" + i + ".m3u8");
            servers.add(server);
        }
        Map<String, Object> args = new HashMap<>();
        args.put("servers", servers);
        args.put("current_channel_id", "ch1");
        args.put("allow_webview_extraction", false);
        args.put("sections_snapshot_json", "[{\"id\":\"s1\"}]");
        Reply reply = new Reply();
        new TaggedAdapter(9, main).onMethodCall(new MethodCall("openNativePlayer", args), reply);

        assertEquals(Boolean.TRUE, reply.value);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NativePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(24, new JSONArray(intent.getStringExtra("extra_servers_json")).length());
        // No title was put in args, yet the intent carries this one, so the adapter supplies it;
        // channel controls are likewise on without being requested.
        assertEquals("MEDIAHUB", intent.getStringExtra("extra_title"));
        assertEquals("ch1", intent.getStringExtra("extra_current_channel_id"));
        assertTrue(intent.getBooleanExtra("extra_show_channel_controls", false));
        assertFalse(intent.getBooleanExtra("extra_allow_webview_extraction", true));
        assertEquals("[{\"id\":\"s1\"}]", intent.getStringExtra("extra_sections_snapshot_json"));
        // Only a sections snapshot was given, so no channels snapshot extra is added.
        assertFalse(intent.hasExtra("extra_channels_snapshot_json"));

        // An empty server list makes the call reply false and start no activity.
        args.put("servers", new ArrayList<>());
        Reply none = new Reply();
        new TaggedAdapter(9, main).onMethodCall(new MethodCall("openNativePlayer", args), none);
        assertEquals(Boolean.FALSE, none.value);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Set by serve and stopped by stopServer after each test; a second serve call in one test
     * would replace this reference.
     */
    private HttpServer server;

    /** A loopback server answering path with body; returns its address. */
    private String serve(String path, String body) throws Exception {
        // Port 0 lets the system pick a free port, and the returned URL reads the chosen port
        // back, so tests never depend on a fixed port.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, not the character count, so the whole
            // body is sent.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Fails unless the media item URI is a base64 data URI of the given MIME type, then decodes
     * everything after the first comma as UTF-8 text; the player hands rewritten manifests and
     * playlists over in this form.
     */
    static String decodeDataUri(MediaSource source, String mimeType) {
        String uri = source.getMediaItem().uri.toString();
        assertTrue(uri, uri.startsWith("data:" + mimeType + ";base64,"));
        return new String(Base64.decode(uri.substring(uri.indexOf(',') + 1), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    @Test
    public void playsServersInTurnUntilTheLastFails() throws Exception {
        // The manifest is served under /live/ and addressed with a query holding '&', which must
        // come back XML-escaped inside the injected BaseURL.
        String mpd = serve("/live/", "<MPD type=\"static\"><Period><AdaptationSet>"
                + "<ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\"/></AdaptationSet></Period></MPD>")
                + "/live/manifest.mpd?a=1&b=2";
        // The first server is HLS with a header string of newline-separated "Name: value" lines;
        // the second is the DASH manifest with a "kid:key" drm pair.
        NativePlayerActivity activity = launch("[{\"url\":\"https://cdn.test/live/index.m3u8\","
                + "\"headers\":\"Referer: https://site.test/\\nX-Token: t1\"},"
                + "{\"url\":\"" + mpd + "\",\"drm\":\"" + KID + ":" + KEY + "\"}]");
        join(activity);
        HlsMediaSource hls = (HlsMediaSource) activity.player.getMediaSource();
        assertEquals("https://cdn.test/live/index.m3u8", hls.mediaItem.uri.toString());
        // The header string is split into request properties, each keyed by the text before ": ",
        // e.g. "X-Token: t1" gives X-Token → t1.
        Map<String, String> headers = ((DefaultHttpDataSource.Factory) hls.dataSourceFactory).requestProperties;
        assertEquals("https://site.test/", headers.get("Referer"));
        assertEquals("t1", headers.get("X-Token"));
        assertTrue(activity.player.isPrepared());
        assertTrue(activity.player.getPlayWhenReady());
        // The buffering overlay shows while the player prepares and hides once STATE_READY
        // arrives.
        assertEquals(View.VISIBLE, activity.bufferingOverlay.getVisibility());
        activity.player.setPlaybackState(Player.STATE_READY);
        assertEquals(View.GONE, activity.bufferingOverlay.getVisibility());

        // An error on the first server moves playback to the next one; another join is needed
        // because the DASH manifest is fetched in the background.
        activity.player.fail(new PlaybackException("boom", null));
        join(activity);
        // The ClearKey manifest is read by the player and gets default_KID and a BaseURL to itself.
        DashMediaSource dash = (DashMediaSource) activity.player.getMediaSource();
        // The rewritten manifest gains a BaseURL pointing at its own address, so relative segment
        // paths still resolve from a data URI, plus the KID in dashed UUID form as
        // cenc:default_KID.
        assertEquals("<MPD type=\"static\">\n<BaseURL>" + mpd.replace("&", "&amp;") + "</BaseURL><Period><AdaptationSet>"
                + "<ContentProtection schemeIdUri=\"urn:mpeg:dash:mp4protection:2011\" value=\"cenc\" "
                + "cenc:default_KID=\"01234567-89ab-cdef-0123-456789abcdef\"/></AdaptationSet></Period></MPD>",
                decodeDataUri(dash, "application/dash+xml"));
        assertTrue(dash.dataSourceFactory instanceof DefaultDataSource.Factory);
        DefaultDrmSessionManager drm = (DefaultDrmSessionManager) dash.drmSessionManager;
        assertEquals(C.CLEARKEY_UUID, drm.uuid);
        // The key response is built locally and carries the kid in the encoded form spelled out
        // here, so keys are answered without a licence server.
        assertTrue(new String(((LocalMediaDrmCallback) drm.callback).keyResponse, StandardCharsets.UTF_8).contains("\"kid\":\"ASNFZ4mrze8BI0VniavN7w\""));

        // An error on the last server ends playback: the overlay hides and a toast shows the
        // message after "Playback error: ".
        activity.player.fail(new PlaybackException("boom", null));
        assertEquals(View.GONE, activity.bufferingOverlay.getVisibility());
        assertEquals("Playback error: boom", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resolverPlaylistPlaysWithLinesAbsoluteAgainstTheSource() throws Exception {
        // The resolver answers with a playlist whose key URI and segment are both relative.
        String resolver = serve("/resolve", "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"k.bin\"\n#EXTINF:4,\nseg1.ts\n");
        // Type "ostora" makes the player fetch the playlist from extra_ostora_base_url rather than
        // from the server URL.
        NativePlayerActivity activity = launch(PlayerTestSupport.intent("[{\"url\":\"https://ostora.test/live/ch1.m3u8\",\"type\":\"ostora\"}]")
                .putExtra("extra_ostora_base_url", resolver + "/resolve"));
        join(activity);
        assertEquals("#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"https://ostora.test/live/k.bin\"\n#EXTINF:4,\n"
                + "https://ostora.test/live/seg1.ts\n", decodeDataUri(activity.player.getMediaSource(), "application/x-mpegurl"));
        assertTrue(activity.player.getMediaSource() instanceof HlsMediaSource);
    }

    @Test
    public void staleRequestLeavesPlayerAlone() throws Exception {
        NativePlayerActivity activity = launch("[{\"url\":\"https://cdn.test/a.m3u8\"}]");
        join(activity);
        MediaSource playing = activity.player.getMediaSource();
        // configFor builds a config from server JSON without playing it.
        MediaSourceConfig next = activity.configFor(new JSONObject().put("url", "https://cdn.test/b.m3u8"));
        // A task carrying a token older than activity.requestToken finishes without touching the
        // player, so an answer to a superseded request cannot replace what is playing.
        new MediaSourceTask(activity, activity.requestToken - 1, next, next.url, activity.player).run();
        assertSame(playing, activity.player.getMediaSource());
        // The same task with the current token does install the new source.
        new MediaSourceTask(activity, activity.requestToken, next, next.url, activity.player).run();
        assertEquals(next.url, activity.player.getMediaSource().getMediaItem().uri.toString());
    }

    @Test
    public void youtubeServerOpensYoutubeActivityThatPlays() {
        // A YouTube watch URL is not played natively; the activity starts YoutubeActivity and
        // finishes itself.
        NativePlayerActivity activity = launch("[{\"url\":\"https://www.youtube.com/watch?v=abc123\"}]");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        YoutubeActivity youtube = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        WebView web = youtube.webView;
        assertEquals("https://www.youtube.com/watch?v=abc123", shadowOf(web).getLastLoadedUrl());
        // Once the page finishes loading, the screen runs script aimed at the large play button so
        // playback starts without a tap.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.youtube.com/watch?v=abc123");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains(".ytp-large-play-button"));
    }

    @Test
    public void parseClearKeysReadsEachForm() {
        // JSON form: a keys array of objects with kid and k.
        List<?> json = AppUtils.parseClearKeys("{\"keys\":[{\"kid\":\"" + KID + "\",\"k\":\"" + KEY + "\"}]}");
        assertEquals(1, json.size());
        assertEquals(KID, ((ClearKey) json.get(0)).kidHex);
        assertEquals(KEY, ((ClearKey) json.get(0)).keyHex);

        // Comma-separated kid:key pairs; the short abcd:ef01 pair is dropped, leaving one key.
        List<?> pairs = AppUtils.parseClearKeys(KID + ":" + KEY + ", abcd:ef01");
        assertEquals(1, pairs.size());
        assertEquals(KEY, ((ClearKey) pairs.get(0)).keyHex);

        // Query-string form; the upper-case kid comes back in lower case.
        List<?> query = AppUtils.parseClearKeys("keyid=" + KID.toUpperCase() + "&key=" + KEY);
        assertEquals(1, query.size());
        assertEquals(KID, ((ClearKey) query.get(0)).kidHex);
        // Input holding only a short pair yields an empty list rather than an error.
        assertTrue(AppUtils.parseClearKeys("abcd:ef01").isEmpty());
    }
}
