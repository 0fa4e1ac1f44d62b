package app.core;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One playable source of the native player: the server's own URL ({@code source}), the URL to play
 * ({@code url}) and what the request needs (headers, referer, origin, user agent, cookies, ClearKey
 * pairs).
 */
public final class MediaSourceConfig {
    public final String source;
    public final String url;
    public final String kind;
    public final String contentType;
    public final Map<String, String> headers;
    public final String referer;
    public final String origin;
    public final String userAgent;
    public final String cookies;
    public final List<ClearKey> clearKeys;
    public final String title;

    public MediaSourceConfig(String source, String url, String kind, String contentType, Map<String, String> headers,
            String referer, String origin, String userAgent, String cookies, List<ClearKey> clearKeys, String title) {
        this.source = source == null ? "" : source;
        this.url = url == null ? "" : url;
        this.kind = kind == null ? "" : kind;
        this.contentType = contentType == null ? "" : contentType;
        this.headers = headers == null ? Collections.emptyMap() : headers;
        this.referer = referer == null ? "" : referer;
        this.origin = origin == null ? "" : origin;
        this.userAgent = userAgent == null ? "" : userAgent;
        this.cookies = cookies == null ? "" : cookies;
        this.clearKeys = clearKeys == null ? Collections.emptyList() : clearKeys;
        this.title = title == null ? "" : title;
    }

    /**
     * Copies base, taking each value in argument order unless its bit in keepMask is set, in which
     * case base's value is kept.
     */
    public static MediaSourceConfig copy(MediaSourceConfig base, String source, String url, String kind, String contentType,
            Map<String, String> headers, String referer, String origin, String userAgent, String cookies,
            List<ClearKey> clearKeys, String title, int keepMask) {
        return new MediaSourceConfig(
                (keepMask & 1) != 0 ? base.source : source,
                (keepMask & 2) != 0 ? base.url : url,
                (keepMask & 4) != 0 ? base.kind : kind,
                (keepMask & 8) != 0 ? base.contentType : contentType,
                (keepMask & 16) != 0 ? base.headers : headers,
                (keepMask & 32) != 0 ? base.referer : referer,
                (keepMask & 64) != 0 ? base.origin : origin,
                (keepMask & 128) != 0 ? base.userAgent : userAgent,
                (keepMask & 256) != 0 ? base.cookies : cookies,
                (keepMask & 512) != 0 ? base.clearKeys : clearKeys,
                (keepMask & 1024) != 0 ? base.title : title);
    }
}
