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
import java.util.Set;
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
        super.onPageStarted(view, url, favicon);
        currentUrl = url;
    }

    @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (cancelled.get()) {
                return;
            }
            String str = url == null ? "" : url;
            if (TextOps.isBlank(str)) {
                str = pageUrl;
            }
            if (view != null) {
                try {
                    view.evaluateJavascript("(function() {\n    try {\n        function isMediaLike(u, ct) {\n            u = String(u || '').toLowerCase();\n            ct = String(ct || '').toLowerCase();\n            return ct.indexOf('mpegurl') >= 0 ||\n                ct.indexOf('dash+xml') >= 0 ||\n                ct.indexOf('video/') >= 0 ||\n                u.indexOf('.m3u8') >= 0 ||\n                u.indexOf('.mpd') >= 0 ||\n                u.indexOf('.mp4') >= 0 ||\n                u.indexOf('master.txt') >= 0 ||\n                (u.indexOf('/hls3/') >= 0 && u.indexOf('.txt') >= 0) ||\n                (u.indexOf('index-f') >= 0 && u.indexOf('.txt') >= 0) ||\n                u.indexOf('googlevideo.com') >= 0 ||\n                u.indexOf('okcdn.ru') >= 0 ||\n                u.indexOf('cdnz.quest') >= 0 ||\n                u.indexOf('grzcdn.') >= 0 ||\n                u.indexOf('miravd.') >= 0 ||\n                u.indexOf('mwdy.') >= 0 ||\n                u.indexOf('vidoba.') >= 0 ||\n                u.indexOf('vidroba.') >= 0 ||\n                u.indexOf('vidspeed') >= 0 ||\n                u.indexOf('videospeed') >= 0;\n        }\n        function sniff(u, ct) {\n            try {\n                if (u && isMediaLike(u, ct)) {\n                    console.log('SNIFF_JSON:' + JSON.stringify({url: u, ct: ct || ''}));\n                }\n            } catch(e) {}\n        }\n        var videos = document.getElementsByTagName('video');\n        for (var i = 0; i < videos.length; i++) {\n            try { videos[i].muted = true; videos[i].play(); } catch(e) {}\n            sniff(videos[i].src, '');\n            try {\n                var sources = videos[i].getElementsByTagName('source');\n                for (var si = 0; si < sources.length; si++) sniff(sources[si].src, sources[si].type || '');\n            } catch(e) {}\n        }\n        var playButtons = document.querySelectorAll('.jw-icon-display, .jw-icon-playback, .vjs-big-play-button, .plyr__control--overlaid, .plyr__control[data-plyr=play], [aria-label*=\"play\" i], [aria-label*=\"تشغيل\" i], [title*=\"play\" i], [title*=\"تشغيل\" i], [class*=\"play\"], button, [role=\"button\"]');\n        for (var j = 0; j < playButtons.length && j < 40; j++) {\n            try { playButtons[j].scrollIntoView({block:'center', inline:'center'}); } catch(e) {}\n            try { playButtons[j].dispatchEvent(new MouseEvent('mousedown', {bubbles:true, cancelable:true, view:window})); } catch(e) {}\n            try { playButtons[j].dispatchEvent(new MouseEvent('mouseup', {bubbles:true, cancelable:true, view:window})); } catch(e) {}\n            try { playButtons[j].dispatchEvent(new MouseEvent('click', {bubbles:true, cancelable:true, view:window})); } catch(e) {}\n            try { playButtons[j].click(); } catch(e) {}\n        }\n        try {\n            var cx = Math.floor(window.innerWidth / 2), cy = Math.floor(window.innerHeight / 2);\n            ['mousedown','mouseup','click'].forEach(function(type) {\n                var target = document.elementFromPoint(cx, cy) || document.body;\n                target.dispatchEvent(new MouseEvent(type, {bubbles:true, cancelable:true, clientX:cx, clientY:cy, view:window}));\n            });\n        } catch(e) {}\n        try {\n            var entries = (window.performance && performance.getEntriesByType) ? performance.getEntriesByType('resource') : [];\n            for (var pe = 0; pe < entries.length; pe++) sniff(entries[pe].name || '', entries[pe].initiatorType || '');\n        } catch(e) {}\n        var frames = document.getElementsByTagName('iframe');\n        for (var k = 0; k < frames.length; k++) {\n            if (frames[k].src) console.log('IFRAME_FOUND:' + frames[k].src);\n        }\n        var anchors = document.querySelectorAll('[href], [src], source[src]');\n        for (var m = 0; m < anchors.length; m++) {\n            var candidate = anchors[m].getAttribute('src') || anchors[m].getAttribute('href') || '';\n            if (candidate) console.log('PAGE_SCAN:' + candidate);\n        }\n        var origOpen = XMLHttpRequest.prototype.open;\n        XMLHttpRequest.prototype.open = function() {\n            this.addEventListener('load', function() {\n                try {\n                    var ct = (this.getResponseHeader('content-type') || '').toLowerCase();\n                    var reqUrl = this.responseURL || '';\n                    if (reqUrl && isMediaLike(reqUrl, ct)) {\n                        console.log('SNIFF_JSON:' + JSON.stringify({url: reqUrl, ct: ct}));\n                    }\n                } catch(e) {}\n            });\n            origOpen.apply(this, arguments);\n        };\n        var origFetch = window.fetch;\n        window.fetch = function() {\n            return origFetch.apply(this, arguments).then(function(response) {\n                try {\n                    var ct = (response.headers.get('content-type') || '').toLowerCase();\n                    if (response.url && isMediaLike(response.url, ct)) {\n                        console.log('SNIFF_JSON:' + JSON.stringify({url: response.url, ct: ct}));\n                    }\n                } catch(e) {}\n                return response;\n            });\n        };\n    } catch (e) {\n        console.log('PAGE_SCAN:' + String(e));\n    }\n})();", null);
                } catch (Throwable th) {
                    ErrorReporter.report(th);
                }
            }
            NativePlayerActivity nativePlayerActivity = activity;
            MediaSourceConfig mediaSourceConfig = source;
            CookieManager cookieManager = cookies;
            MediaSourceConfig[] mediaSourceConfigArr = sources;
            Handler handler2 = handler;
            CountDownLatch countDownLatch = latch;
            WebView webView2 = webView;
            Object obj = lock;
            PlayerSession playerSession = session;
            LinkedHashSet linkedHashSet = seenUrls;
            if (view != null) {
                try {
                    view.evaluateJavascript("(function(){return document.documentElement.outerHTML;})();", new PageHtmlCallback(cancelled, str, nativePlayerActivity, pageUrl, mediaSourceConfig, cookieManager, mediaSourceConfigArr, handler2, countDownLatch, webView2, obj, playerSession, linkedHashSet));
                } catch (Throwable th2) {
                    ErrorReporter.report(th2);
                }
            }
        }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest webResourceRequest) {
            Uri url;
            String uri = (webResourceRequest == null || (url = webResourceRequest.getUrl()) == null) ? null : url.toString();
            if (uri == null) {
                uri = "";
            }
            if (!TextOps.isBlank(uri)) {
                Map requestHeaders = webResourceRequest != null ? webResourceRequest.getRequestHeaders() : null;
                if (requestHeaders == null) {
                    requestHeaders = EmptyCollections.EMPTY_MAP;
                }
                LinkedHashMap linkedHashMap = new LinkedHashMap();
                for (Map.Entry entry : (Set<Map.Entry>) requestHeaders.entrySet()) {
                    String str = (String) entry.getKey();
                    String str2 = (String) entry.getValue();
                    if (str != null && !TextOps.isBlank(str)) {
                        linkedHashMap.put(str, str2);
                    }
                }
                String str3 = (String) linkedHashMap.get("Referer");
                if (str3 == null) {
                    str3 = "";
                }
                if (TextOps.isBlank(str3)) {
                    str3 = (String) linkedHashMap.get("referer");
                    if (str3 == null) {
                        str3 = "";
                    }
                    if (TextOps.isBlank(str3)) {
                        str3 = view != null ? currentUrl : null;
                        if (str3 == null) {
                            str3 = "";
                        }
                    }
                }
                String str4 = (String) linkedHashMap.get("Origin");
                if (str4 == null) {
                    str4 = "";
                }
                if (TextOps.isBlank(str4)) {
                    str4 = (String) linkedHashMap.get("origin");
                    if (str4 == null) {
                        str4 = "";
                    }
                }
                String str5 = (String) linkedHashMap.get("User-Agent");
                if (str5 == null) {
                    str5 = "";
                }
                if (TextOps.isBlank(str5)) {
                    str5 = (String) linkedHashMap.get("user-agent");
                    if (str5 == null) {
                        str5 = "";
                    }
                }
                MediaSourceConfig resolved = NativePlayerActivity.resolveMediaSource(pageUrl, activity, source, cookies, uri, str3, str4, str5, null, linkedHashMap, 256);
                if (resolved != null) {
                    NativePlayerActivity.finishSniffing(cancelled, sources, handler, activity, latch, webView, resolved);
                }
                if (!cancelled.get()) {
                    String url2 = view != null ? currentUrl : null;
                    if (url2 == null) {
                        url2 = "";
                    }
                    String str6 = TextOps.isBlank(url2) ? pageUrl : url2;
                    String url3 = view != null ? currentUrl : null;
                    if (url3 == null) {
                        url3 = "";
                    }
                    NativePlayerActivity.followRequest(activity, cancelled, pageUrl, source, cookies, sources, handler, latch, webView, lock, session, seenUrls, uri, str6, TextOps.isBlank(url3) ? pageUrl : url3);
                }
            }
            return super.shouldInterceptRequest(view, webResourceRequest);
        }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail renderProcessGoneDetail) {
            activity.webViewRetryAfter = System.currentTimeMillis() + 300000;
            if (view != null) {
                try {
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
            NativePlayerActivity.finishSniffing(cancelled, sources, handler, activity, latch, webView, null);
            return true;
        }

    /**
     * A finding that onPageFinished's script logs to the console: SNIFF_JSON media plays with its content
     * type, an IFRAME_FOUND frame is followed, and a PAGE_SCAN link plays when it is the stream
     * PageHtmlCallback.bestStreamUrl picks, else it is followed. Links resolve against the page, which is
     * also the referer.
     */
    public final void onScriptMessage(WebView view, String message) {
        if (cancelled.get() || message == null) {
            return;
        }
        String url = view != null ? view.getUrl() : null;
        String page = url == null || TextOps.isBlank(url) ? pageUrl : url;
        String stream = null;
        String contentType = null;
        if (message.startsWith("SNIFF_JSON:")) {
            try {
                JSONObject json = new JSONObject(message.substring(11));
                stream = json.optString("url");
                contentType = json.optString("ct");
            } catch (JSONException e) {
                ErrorReporter.report(e);
            }
        } else if (message.startsWith("IFRAME_FOUND:") || message.startsWith("PAGE_SCAN:")) {
            String link = PageHtmlCallback.normalizeStreamUrl(message.substring(message.indexOf(':') + 1), page);
            stream = message.startsWith("PAGE_SCAN:") ? PageHtmlCallback.bestStreamUrl(link, page) : null;
            if (stream == null && !link.isEmpty()) {
                NativePlayerActivity.followRequest(activity, cancelled, pageUrl, source, cookies, sources, handler, latch, webView, lock, session, seenUrls, link, page, page);
            }
        }
        if (stream != null) {
            MediaSourceConfig resolved = NativePlayerActivity.resolveMediaSource(pageUrl, activity, source, cookies, stream, page,
                    NativePlayerActivity.originOf(page), source.userAgent, contentType, new LinkedHashMap<>(), 0);
            if (resolved != null) {
                NativePlayerActivity.finishSniffing(cancelled, sources, handler, activity, latch, webView, resolved);
            }
        }
    }

    public SnifferWebViewClient(MediaSourceConfig source, PlayerSession playerSession, Handler handler, CookieManager cookieManager, WebView webView, NativePlayerActivity nativePlayerActivity, Object obj, String str, LinkedHashSet linkedHashSet, CountDownLatch countDownLatch, AtomicBoolean atomicBoolean, MediaSourceConfig[] mediaSourceConfigArr) {
        this.cancelled = atomicBoolean;
        this.pageUrl = str;
        this.activity = nativePlayerActivity;
        this.source = source;
        this.sources = mediaSourceConfigArr;
        this.handler = handler;
        this.cookies = cookieManager;
        this.latch = countDownLatch;
        this.webView = webView;
        this.lock = obj;
        this.session = playerSession;
        this.seenUrls = linkedHashSet;
    }
}
