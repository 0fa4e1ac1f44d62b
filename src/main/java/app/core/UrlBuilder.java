package app.core;

import okhttp3.HttpUrl;

/** Parses an http(s) URL, optionally against a base URL; bad input throws IllegalArgumentException. */
public final class UrlBuilder {
    private HttpUrl url;

    public void parse(Object base, String input) {
        if (base == null) {
            url = HttpUrl.get(input);
            return;
        }
        HttpUrl resolved = ((HttpUrl) base).resolve(input);
        if (resolved == null) {
            throw new IllegalArgumentException("Invalid URL: " + input);
        }
        url = resolved;
    }

    public HttpUrl build() {
        if (url == null) {
            throw new IllegalStateException("no URL parsed");
        }
        return url;
    }
}
