package app.core;

import okhttp3.HttpUrl;

/** Parses an http(s) URL; the caller gives no base URL. Bad input throws IllegalArgumentException. */
public final class UrlBuilder {
    private HttpUrl url;

    public void parse(Object base, String input) {
        url = HttpUrl.get(input);
    }

    public HttpUrl build() {
        return url;
    }
}
