/*
 * Tests the WebView stream sniffer used for "webview" servers, where a hidden WebView loads the
 * page and a stream is found through intercepted requests, console messages from injected script
 * or the page HTML. Each path should end with the player holding a source of the right type, with
 * the page's headers carried over. One test covers the WebView renderer dying, which holds WebView
 * use off for a while and advances to a later server.
 */
package com.selvevia.app.player;

import static com.selvevia.app.player.PlayerTestSupport.join;
import static com.selvevia.app.player.PlayerTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.BaseMediaSource;

import app.core.PageHtmlCallback;
import app.core.SnifferWebViewClient;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnifferTest {
    /**
     * PAGE leaves the JSON array open so tests can append "]" or further servers.
     */
    private static final String PAGE = "[{\"url\":\"https://page.test/watch/1\",\"type\":\"webview\"}";

    /**
     * Builds a GET request that is not for the main frame and has no gesture, returning the given
     * headers map as is.
     */
    static WebResourceRequest request(String url, Map<String, String> headers) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return false;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return headers;
            }
        };
    }

    /**
     * Confirms the sniff WebView exists and loaded the page URL, then returns its client.
     */
    static SnifferWebViewClient client(NativePlayerActivity activity) {
        assertNotNull(activity.sniffWebView);
        assertEquals("https://page.test/watch/1", shadowOf(activity.sniffWebView).getLastLoadedUrl());
        return (SnifferWebViewClient) shadowOf(activity.sniffWebView).getWebViewClient();
    }

    @Test
    public void interceptedStreamPlaysWithPageHeaders() throws Exception {
        NativePlayerActivity activity = launch(PAGE + "]");
        SnifferWebViewClient client = client(activity);
        WebView web = activity.sniffWebView;
        // A stylesheet request is not a stream, so nothing is played.
        client.shouldInterceptRequest(web, request("https://page.test/style.css", new LinkedHashMap<>()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.player.getMediaSource());

        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("referer", "https://page.test/watch/1");
        headers.put("Origin", "https://page.test");
        headers.put("User-Agent", "TestAgent/1");
        // An m3u8 request counts the latch down to zero, but the player gets its source only when
        // the main looper runs the posted work.
        client.shouldInterceptRequest(web, request("https://cdn.test/a/master.m3u8", headers));
        assertEquals(0, client.latch.getCount());
        shadowOf(Looper.getMainLooper()).idle();

        HlsMediaSource hls = (HlsMediaSource) activity.player.getMediaSource();
        assertEquals("https://cdn.test/a/master.m3u8", hls.mediaItem.uri.toString());
        DefaultHttpDataSource.Factory source = (DefaultHttpDataSource.Factory) hls.dataSourceFactory;
        // The request's User-Agent becomes the factory's user agent; other headers become request
        // properties with their key case kept, so "referer" stays lower case.
        assertEquals("TestAgent/1", source.userAgent);
        assertEquals("https://page.test/watch/1", source.requestProperties.get("referer"));
        assertEquals("https://page.test", source.requestProperties.get("Origin"));
        assertTrue(activity.player.getPlayWhenReady());
        // Once a stream is found, the sniff WebView is released.
        assertNull(activity.sniffWebView);
    }

    @Test
    public void scriptConsoleFollowsFramesAndLinksThenPlaysSniffedTypeWithPageHeaders() throws Exception {
        // The handler runs on server threads while the test reads the list, hence a concurrent
        // list; each entry records the path and the Referer header.
        List<String> fetched = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            fetched.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Referer"));
            // A length of -1 sends a 200 with no body, so the fetched pages hold no stream.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            NativePlayerActivity activity = launch(PAGE + "]");
            WebChromeClient chrome = shadowOf(activity.sniffWebView).getWebChromeClient();
            String local = "http://127.0.0.1:" + server.getAddress().getPort();
            // IFRAME_FOUND and PAGE_SCAN messages make the player fetch those URLs in the
            // background with the page as Referer; join waits for these fetches.
            chrome.onConsoleMessage(new ConsoleMessage("IFRAME_FOUND:" + local + "/embed/1", "", 1, ConsoleMessage.MessageLevel.LOG));
            chrome.onConsoleMessage(new ConsoleMessage("PAGE_SCAN:" + local + "/player.php", "", 1, ConsoleMessage.MessageLevel.LOG));
            join(activity);
            assertEquals(Arrays.asList("/embed/1 https://page.test/watch/1", "/player.php https://page.test/watch/1"), fetched);
            assertNull(activity.player.getMediaSource());

            // SNIFF_JSON carries a URL and a content type; ct application/dash+xml selects DASH
            // even though the URL has no file extension.
            chrome.onConsoleMessage(new ConsoleMessage("SNIFF_JSON:{\"url\":\"https://cdn.test/live?id=1\",\"ct\":\"application/dash+xml\"}",
                    "", 1, ConsoleMessage.MessageLevel.LOG));
            shadowOf(Looper.getMainLooper()).idle();
            DashMediaSource dash = (DashMediaSource) activity.player.getMediaSource();
            assertEquals("https://cdn.test/live?id=1", dash.mediaItem.uri.toString());
            Map<String, String> headers = ((DefaultHttpDataSource.Factory) dash.dataSourceFactory).requestProperties;
            // Referer is the page URL, and Origin is its scheme and host.
            assertEquals("https://page.test/watch/1", headers.get("Referer"));
            assertEquals("https://page.test", headers.get("Origin"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void streamInPageHtmlPlays() throws Exception {
        NativePlayerActivity activity = launch(PAGE + "]");
        SnifferWebViewClient client = client(activity);
        // When the page finishes, the client evaluates script that reads the document's outerHTML.
        client.onPageFinished(activity.sniffWebView, "https://page.test/watch/1");
        assertTrue(shadowOf(activity.sniffWebView).getLastEvaluatedJavascript().contains("outerHTML"));

        // Page HTML with JSON-escaped slashes inside a player setup call, plus a relative mp4
        // link; the m3u8 is the one expected to play.
        String html = "<script>player.setup({\"file\":\"https:\\/\\/x.test\\/v\\/index.m3u8\",label:\"HD\"});"
                + "var poster='https://x.test/p.jpg';</script><a href=\"/v/clip.mp4\">clip</a>";
        // The HTML arrives JSON-quoted, as evaluateJavascript results do. The callback shares the
        // client's state, so the found URL lands in client.sources[0].
        new PageHtmlCallback(client.cancelled, "https://page.test/watch/1", activity, client.pageUrl, client.source,
                client.cookies, client.sources, client.handler, client.latch, client.webView, client.lock, client.session,
                client.seenUrls).onReceiveValue(JSONObject.quote(html));
        shadowOf(Looper.getMainLooper()).idle();
        BaseMediaSource source = (BaseMediaSource) activity.player.getMediaSource();
        assertEquals("https://x.test/v/index.m3u8", source.mediaItem.uri.toString());
        assertEquals(source.mediaItem.uri.toString(), client.sources[0].url);
    }

    @Test
    public void lostRendererHoldsWebViewOffAndMovesOn() throws Exception {
        NativePlayerActivity activity = launch(PAGE + ",{\"url\":\"https://page.test/watch/2\",\"type\":\"extractor\"},"
                + "{\"url\":\"https://cdn.test/b.m3u8\"}]");
        SnifferWebViewClient client = client(activity);
        long before = System.currentTimeMillis();
        // Returning true reports the renderer loss as handled; the retry time is set at least
        // 300000 ms (five minutes) ahead, and the found source is cleared.
        assertTrue(client.onRenderProcessGone(activity.sniffWebView, null));
        assertTrue(activity.webViewRetryAfter >= before + 300_000);
        assertNull(client.sources[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.sniffWebView);

        // After join, the index has moved past both the webview and extractor servers to the plain
        // HLS server at index 2.
        join(activity);
        assertEquals(2, activity.serverIndex);
        assertEquals("https://cdn.test/b.m3u8", ((BaseMediaSource) activity.player.getMediaSource()).mediaItem.uri.toString());
        // A later page finish on the old WebView runs no script.
        client.onPageFinished(client.webView, "https://page.test/watch/1");
        assertNull(shadowOf(client.webView).getLastEvaluatedJavascript());
    }
}
