/*
 * Takes the page HTML returned by a sniffing WebView's script call and looks for a stream in it.
 * The text is decoded from its JSON string form, and candidate URLs are gathered by pattern and
 * scored. The best one is resolved against the page into a source; on success, the shared result,
 * latch and WebView are handed to finishSniffing. When nothing resolves, each iframe source is
 * passed to followRequest with the same shared state, and the cancelled flag stops all of this
 * once it is set.
 */
package app.core;

import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.selvevia.app.player.NativePlayerActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Receives a finished page's HTML from the sniffing WebView, plays the best stream URL found in it
 * and follows the page's iframes.
 */
public final class PageHtmlCallback implements ValueCallback<String> {
    /**
     * Matches absolute and protocol-relative URLs, also with escaped slashes as in script strings,
     * for example https:\/\/host\/a.m3u8.
     */
    private static final Pattern URL = Pattern.compile("(?:https?:)?(?:\\\\?/){2}[^\\s\"'<>`]+", Pattern.CASE_INSENSITIVE);
    /**
     * Captures quoted values assigned to file, src, source, hls or url, which finds relative paths
     * the URL pattern misses.
     */
    private static final Pattern QUOTED = Pattern.compile("(?:file|src|source|hls|url)\\s*[:=]\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);
    private static final Pattern IFRAME = Pattern.compile("<iframe[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    public final AtomicBoolean cancelled;
    public final String finishedUrl;
    public final NativePlayerActivity activity;
    public final String pageUrl;
    public final MediaSourceConfig source;
    public final CookieManager cookies;
    public final MediaSourceConfig[] result;
    public final Handler handler;
    public final CountDownLatch latch;
    public final WebView webView;
    public final Object lock;
    public final PlayerSession session;
    public final LinkedHashSet seen;

    public PageHtmlCallback(AtomicBoolean cancelled, String finishedUrl, NativePlayerActivity activity, String pageUrl, MediaSourceConfig source, CookieManager cookies, MediaSourceConfig[] result, Handler handler, CountDownLatch latch, WebView webView, Object lock, PlayerSession session, LinkedHashSet seen) {
        this.cancelled = cancelled;
        this.finishedUrl = finishedUrl;
        this.activity = activity;
        this.pageUrl = pageUrl;
        this.source = source;
        this.cookies = cookies;
        this.result = result;
        this.handler = handler;
        this.latch = latch;
        this.webView = webView;
        this.lock = lock;
        this.session = session;
        this.seen = seen;
    }

    @Override
    public void onReceiveValue(String value) {
        if (cancelled.get() || value == null) {
            return;
        }
        String html = value;
        // evaluateJavascript hands the string back as a JSON string literal.
        if (html.startsWith("\"")) {
            // Wrapping the literal in brackets lets JSONArray unescape it; on failure, the raw
            // text, quotes and all, is searched instead.
            try {
                html = new JSONArray("[" + html + "]").getString(0);
            } catch (Exception e) {
                ErrorReporter.report(e);
            }
        }
        String best = bestStreamUrl(html, finishedUrl);
        // If resolving fails, the search falls through to the iframes instead of stopping.
        if (best != null) {
            MediaSourceConfig found = NativePlayerActivity.resolveMediaSource(pageUrl, activity, source, cookies, best, finishedUrl,
                    NativePlayerActivity.originOf(finishedUrl), source.userAgent, null, new LinkedHashMap<>(), 256);
            if (found != null) {
                NativePlayerActivity.finishSniffing(cancelled, result, handler, activity, latch, webView, found);
                return;
            }
        }
        Matcher frames = IFRAME.matcher(html);
        // Cancellation is checked for each frame, so a stream found elsewhere stops further
        // requests.
        while (frames.find() && !cancelled.get()) {
            String frame = normalizeStreamUrl(frames.group(1), finishedUrl);
            // An unusable src normalizes to an empty string and is skipped.
            if (!frame.isEmpty()) {
                NativePlayerActivity.followRequest(activity, cancelled, pageUrl, source, cookies, result, handler, latch, webView, lock, session, seen, frame, finishedUrl, finishedUrl);
            }
        }
    }

    /** The highest-scoring media URL in text (absolute, escaped or quoted relative), or null. */
    public static String bestStreamUrl(String text, String baseUrl) {
        List<String> candidates = new ArrayList<>();
        Matcher m = URL.matcher(text);
        while (m.find()) {
            candidates.add(m.group());
        }
        Matcher q = QUOTED.matcher(text);
        while (q.find()) {
            candidates.add(q.group(1));
        }
        String best = null;
        // Starting at the minimum lets any stream candidate win, even one with a negative score.
        int bestScore = Integer.MIN_VALUE;
        for (String raw : candidates) {
            String url = normalizeStreamUrl(raw, baseUrl);
            if (url.isEmpty() || !StreamUrls.isStreamUrl(url, "")) {
                continue;
            }
            // The strict comparison keeps the first of equal scores, and URL-pattern matches come
            // before quoted values.
            int score = StreamUrls.scoreUrl(url, "");
            if (score > bestScore) {
                best = url;
                bestScore = score;
            }
        }
        return best;
    }

    static String normalizeStreamUrl(String raw, String baseUrl) {
        try {
            // A failing candidate yields an empty string rather than aborting the whole search; a
            // null base becomes empty.
            return StreamUrls.normalizeStreamUrl(raw, baseUrl == null ? "" : baseUrl);
        } catch (RuntimeException e) {
            return "";
        }
    }
}
