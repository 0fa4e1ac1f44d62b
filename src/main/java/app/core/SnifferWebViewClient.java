/*
 * A WebView client that hunts for a playable stream while a page loads. Each intercepted request
 * is passed with its headers to resolveMediaSource; a match is handed to finishSniffing, and the
 * request is then passed to followRequest unless sniffing was cancelled. After the page finishes,
 * one injected script plays media, clicks play-like controls and logs what it finds to the
 * console, where onScriptMessage handles each line; a second script sends the page HTML to
 * PageHtmlCallback. Every path shares one cancelled flag, latch, lock, seen-URL set and sources
 * array with the activity, and a renderer crash ends the search with no result.
 */
package app.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvevia.app.player.NativePlayerActivity;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class SnifferWebViewClient extends WebViewClient {
    public final NativePlayerActivity activity;
    public final MediaSourceConfig source;
    public final CookieManager cookies;
    public final MediaSourceConfig[] sources;
    public final Handler handler;
    public final CountDownLatch latch;
    public final WebView webView;
    public final Object lock;
    public final PlayerSession session;
    public final LinkedHashSet seenUrls;
    public final String pageUrl;
    public final AtomicBoolean cancelled;
    // The page the WebView shows, kept from onPageStarted on the UI thread: shouldInterceptRequest runs on
    // another thread, where the WebView's own getUrl() throws.
    private volatile String currentUrl;

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The superclass runs first; currentUrl is then updated for requests made during this
        // load.
        super.onPageStarted(view, url, favicon);
        currentUrl = url;
    }

    @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Once sniffing is cancelled, no scripts are injected into later page loads.
            if (cancelled.get()) {
                return;
            }
            // A null or blank URL falls back to pageUrl, so PageHtmlCallback always gets a base
            // address.
            String finishedUrl = url == null ? "" : url;
            if (TextOps.isBlank(finishedUrl)) {
                finishedUrl = pageUrl;
            }
            if (view != null) {
                try {
                    // The script mutes and plays each video, logging media-like sources as
                    // SNIFF_JSON with a content type. It dispatches press and click events on up
                    // to 40 play-like elements and at the viewport centre, and logs loaded
                    // resources that look like media. It logs each iframe as IFRAME_FOUND and
                    // every src or href as PAGE_SCAN, then wraps XMLHttpRequest.open and fetch so
                    // later media responses are also logged. The null callback discards the
                    // script's return value.
                    view.evaluateJavascript("(function() {\n    try {\n        function isMediaLike(u, ct) {\n            u = String(u || '').toLowerCase();\n            ct = String(ct || '').toLowerCase();\n            return ct.indexOf('mpegurl') >= 0 ||\n                ct.indexOf('dash+xml') >= 0 ||\n                ct.indexOf('video/') >= 0 ||\n                u.indexOf('.m3u8') >= 0 ||\n                u.indexOf('.mpd') >= 0 ||\n                u.indexOf('.mp4') >= 0 ||\n                u.indexOf('master.txt') >= 0 ||\n                (u.indexOf('/hls3/') >= 0 && u.indexOf('.txt') >= 0) ||\n                (u.indexOf('index-f') >= 0 && u.indexOf('.txt') >= 0) ||\n                u.indexOf('googlevideo.com') >= 0 ||\n                u.indexOf('okcdn.ru') >= 0 ||\n                u.indexOf('cdnz.quest') >= 0 ||\n                u.indexOf('grzcdn.') >= 0 ||\n                u.indexOf('miravd.') >= 0 ||\n                u.indexOf('mwdy.') >= 0 ||\n                u.indexOf('vidoba.') >= 0 ||\n                u.indexOf('vidroba.') >= 0 ||\n                u.indexOf('vidspeed') >= 0 ||\n                u.indexOf('videospeed') >= 0;\n        }\n        function sniff(u, ct) {\n            try {\n                if (u && isMediaLike(u, ct)) {\n                    console.log('SNIFF_JSON:' + JSON.stringify({url: u, ct: ct || ''}));\n                }\n            } catch(e) {}\n        }\n        var videos = document.getElementsByTagName('video');\n        for (var i = 0; i < videos.length; i++) {\n            try { videos[i].muted = true; videos[i].play(); } catch(e) {}\n            sniff(videos[i].src, '');\n            try {\n                var sources = videos[i].getElementsByTagName('source');\n                for (var si = 0; si < sources.length; si++) sniff(sources[si].src, sources[si].type || '');\n            } catch(e) {}\n        }\n        var playButtons = document.querySelectorAll('.jw-icon-display, .jw-icon-playback, .vjs-big-play-button, .plyr__control--overlaid, .plyr__control[data-plyr=play], [aria-label*=\"play\" i], [aria-label*=\"تشغيل\" i], [title*=\"play\" i], [title*=\"تشغيل\" i], [class*=\"play\"], button, [role=\"button\"]');\n        for (var j = 0; j < playButtons.length && j < 40; j++) {\n            try { playButtons[j].scrollIntoView({block:'center', inline:'center'}); } catch(e) {}\n            try { playButtons[j].dispatchEvent(new MouseEvent('mousedown', {bubbles:true, cancelable:true, view:window})); } catch(e) {}\n            try { playButtons[j].dispatchEvent(new MouseEvent('mouseup', {bubbles:true, cancelable:true, view:window})); } catch(e) {}\n            try { playButtons[j].dispatchEvent(new MouseEvent('click', {bubbles:true, cancelable:true, view:window})); } catch(e) {}\n            try { playButtons[j].click(); } catch(e) {}\n        }\n        try {\n            var cx = Math.floor(window.innerWidth / 2), cy = Math.floor(window.innerHeight / 2);\n            ['mousedown','mouseup','click'].forEach(function(type) {\n                var target = document.elementFromPoint(cx, cy) || document.body;\n                target.dispatchEvent(new MouseEvent(type, {bubbles:true, cancelable:true, clientX:cx, clientY:cy, view:window}));\n            });\n        } catch(e) {}\n        try {\n            var entries = (window.performance && performance.getEntriesByType) ? performance.getEntriesByType('resource') : [];\n            for (var pe = 0; pe < entries.length; pe++) sniff(entries[pe].name || '', entries[pe].initiatorType || '');\n        } catch(e) {}\n        var frames = document.getElementsByTagName('iframe');\n        for (var k = 0; k < frames.length; k++) {\n            if (frames[k].src) console.log('IFRAME_FOUND:' + frames[k].src);\n        }\n        var anchors = document.querySelectorAll('[href], [src], source[src]');\n        for (var m = 0; m < anchors.length; m++) {\n            var candidate = anchors[m].getAttribute('src') || anchors[m].getAttribute('href') || '';\n            if (candidate) console.log('PAGE_SCAN:' + candidate);\n        }\n        var origOpen = XMLHttpRequest.prototype.open;\n        XMLHttpRequest.prototype.open = function() {\n            this.addEventListener('load', function() {\n                try {\n                    var ct = (this.getResponseHeader('content-type') || '').toLowerCase();\n                    var reqUrl = this.responseURL || '';\n                    if (reqUrl && isMediaLike(reqUrl, ct)) {\n                        console.log('SNIFF_JSON:' + JSON.stringify({url: reqUrl, ct: ct}));\n                    }\n                } catch(e) {}\n            });\n            origOpen.apply(this, arguments);\n        };\n        var origFetch = window.fetch;\n        window.fetch = function() {\n            return origFetch.apply(this, arguments).then(function(response) {\n                try {\n                    var ct = (response.headers.get('content-type') || '').toLowerCase();\n                    if (response.url && isMediaLike(response.url, ct)) {\n                        console.log('SNIFF_JSON:' + JSON.stringify({url: response.url, ct: ct}));\n                    }\n                } catch(e) {}\n                return response;\n            });\n        };\n    } catch (e) {\n        console.log('PAGE_SCAN:' + String(e));\n    }\n})();", null);
                } catch (Throwable th) {
                    // A failure is reported rather than thrown, so the HTML pass below still runs.
                    ErrorReporter.report(th);
                }
            }
            if (view != null) {
                try {
                    // The second script returns the full document markup; the callback gets every
                    // piece of shared state plus finishedUrl as the page's address.
                    view.evaluateJavascript("(function(){return document.documentElement.outerHTML;})();", new PageHtmlCallback(cancelled, finishedUrl, activity, pageUrl, source, cookies, sources, handler, latch, webView, lock, session, seenUrls));
                } catch (Throwable th2) {
                    ErrorReporter.report(th2);
                }
            }
        }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
            Uri requestUri;
            // A null request or URL becomes an empty string, which skips all sniffing; the default
            // handling below still runs.
            String requestUrl = (webResourceRequest == null || (requestUri = webResourceRequest.getUrl()) == null) ? null : requestUri.toString();
            if (requestUrl == null) {
                requestUrl = "";
            }
            if (!TextOps.isBlank(requestUrl)) {
                Map<String, String> requestHeaders = webResourceRequest != null ? webResourceRequest.getRequestHeaders() : null;
                if (requestHeaders == null) {
                    requestHeaders = EmptyCollections.EMPTY_MAP;
                }
                // Copies the headers in order, dropping null or blank names, so the lookups below
                // never see them.
                LinkedHashMap<String, String> headers = new LinkedHashMap<>();
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    String name = entry.getKey();
                    String value = entry.getValue();
                    if (name != null && !TextOps.isBlank(name)) {
                        headers.put(name, value);
                    }
                }
                // The map is case-sensitive, so "Referer" and then "referer" are tried before
                // falling back to the page being shown.
                String referer = headers.get("Referer");
                if (referer == null) {
                    referer = "";
                }
                if (TextOps.isBlank(referer)) {
                    referer = headers.get("referer");
                    if (referer == null) {
                        referer = "";
                    }
                    if (TextOps.isBlank(referer)) {
                        // With no view, or before onPageStarted has run, this is null and the
                        // referer ends up empty.
                        referer = view != null ? currentUrl : null;
                        if (referer == null) {
                            referer = "";
                        }
                    }
                }
                // Unlike the referer, a missing origin has no page fallback and stays empty.
                String origin = headers.get("Origin");
                if (origin == null) {
                    origin = "";
                }
                if (TextOps.isBlank(origin)) {
                    origin = headers.get("origin");
                    if (origin == null) {
                        origin = "";
                    }
                }
                // The user agent also stays empty if neither spelling is sent.
                String userAgent = headers.get("User-Agent");
                if (userAgent == null) {
                    userAgent = "";
                }
                if (TextOps.isBlank(userAgent)) {
                    userAgent = headers.get("user-agent");
                    if (userAgent == null) {
                        userAgent = "";
                    }
                }
                // A non-null result means the request is a usable stream.
                MediaSourceConfig resolved = NativePlayerActivity.resolveMediaSource(pageUrl, activity, source, cookies, requestUrl, referer, origin, userAgent, null, headers, 256);
                if (resolved != null) {
                    NativePlayerActivity.finishSniffing(cancelled, sources, handler, activity, latch, webView, resolved);
                }
                // The flag is read again here, after any finishSniffing call, rather than once at
                // entry.
                if (!cancelled.get()) {
                    String shownUrl = view != null ? currentUrl : null;
                    if (shownUrl == null) {
                        shownUrl = "";
                    }
                    // viewUrl and the referer passed below come from the same value: the current
                    // page, or pageUrl when that is blank. For example, before any page has
                    // started, both are pageUrl.
                    String viewUrl = TextOps.isBlank(shownUrl) ? pageUrl : shownUrl;
                    String refererUrl = view != null ? currentUrl : null;
                    if (refererUrl == null) {
                        refererUrl = "";
                    }
                    NativePlayerActivity.followRequest(activity, cancelled, pageUrl, source, cookies, sources, handler, latch, webView, lock, session, seenUrls, requestUrl, viewUrl, TextOps.isBlank(refererUrl) ? pageUrl : refererUrl);
                }
            }
            // The request is only observed; the default handling still loads it.
            return super.shouldInterceptRequest(view, webResourceRequest);
        }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail renderProcessGoneDetail) {
            // Stores a time five minutes ahead (300000 ms) in the activity's webViewRetryAfter
            // field.
            activity.webViewRetryAfter = System.currentTimeMillis() + 300000;
            if (view != null) {
                try {
                    // Stop and destroy are guarded separately, so a failure in one does not skip
                    // the other.
                    view.stopLoading();
                } catch (Throwable th) {
                    ErrorReporter.report(th);
                }
            }
            if (view != null) {
                try {
                    view.destroy();
                } catch (Throwable th2) {
                    ErrorReporter.report(th2);
                }
            }
            // Ends sniffing with a null result.
            NativePlayerActivity.finishSniffing(cancelled, sources, handler, activity, latch, webView, null);
            // Returning true reports the crash as handled, so the system does not kill the app.
            return true;
        }

    /**
     * A finding that onPageFinished's script logs to the console: SNIFF_JSON media plays with its content
     * type, an IFRAME_FOUND frame is followed, and a PAGE_SCAN link plays when it is the stream
     * PageHtmlCallback.bestStreamUrl picks, else it is followed. Links resolve against the page, which is
     * also the referer.
     */
    public final void onScriptMessage(WebView view, String message) {
        // Lines arriving after cancellation, or null lines, are ignored.
        if (cancelled.get() || message == null) {
            return;
        }
        String url = view != null ? view.getUrl() : null;
        // A null or blank WebView URL falls back to pageUrl; this page is used as the base, the
        // referer and the origin source below.
        String page = url == null || TextOps.isBlank(url) ? pageUrl : url;
        String stream = null;
        String contentType = null;
        if (message.startsWith("SNIFF_JSON:")) {
            try {
                // The prefix "SNIFF_JSON:" is 11 characters long, so the JSON starts at index 11;
                // optString gives "" for a missing key.
                JSONObject json = new JSONObject(message.substring(11));
                stream = json.optString("url");
                contentType = json.optString("ct");
            } catch (JSONException e) {
                // Bad JSON is reported and leaves stream null, so nothing else happens for this
                // line.
                ErrorReporter.report(e);
            }
        } else if (message.startsWith("IFRAME_FOUND:") || message.startsWith("PAGE_SCAN:")) {
            String link = PageHtmlCallback.normalizeStreamUrl(message.substring(message.indexOf(':') + 1), page);
            // IFRAME_FOUND links are never played directly, only followed.
            stream = message.startsWith("PAGE_SCAN:") ? PageHtmlCallback.bestStreamUrl(link, page) : null;
            if (stream == null && !link.isEmpty()) {
                // The page is passed as both the view URL and the referer.
                NativePlayerActivity.followRequest(activity, cancelled, pageUrl, source, cookies, sources, handler, latch, webView, lock, session, seenUrls, link, page, page);
            }
        }
        if (stream != null) {
            // Script findings carry no request headers, so the page, its origin and the source's
            // user agent stand in for them; contentType is null except for SNIFF_JSON lines.
            MediaSourceConfig resolved = NativePlayerActivity.resolveMediaSource(pageUrl, activity, source, cookies, stream, page,
                    NativePlayerActivity.originOf(page), source.userAgent, contentType, new LinkedHashMap<>(), 0);
            if (resolved != null) {
                NativePlayerActivity.finishSniffing(cancelled, sources, handler, activity, latch, webView, resolved);
            }
        }
    }

    /**
     * currentUrl stays null until the first onPageStarted, so requests made before then fall back
     * to pageUrl.
     */
    public SnifferWebViewClient(MediaSourceConfig source, PlayerSession session, Handler handler, CookieManager cookies, WebView webView, NativePlayerActivity activity, Object lock, String pageUrl, LinkedHashSet seenUrls, CountDownLatch latch, AtomicBoolean cancelled, MediaSourceConfig[] sources) {
        this.cancelled = cancelled;
        this.pageUrl = pageUrl;
        this.activity = activity;
        this.source = source;
        this.sources = sources;
        this.handler = handler;
        this.cookies = cookies;
        this.latch = latch;
        this.webView = webView;
        this.lock = lock;
        this.session = session;
        this.seenUrls = seenUrls;
    }
}
