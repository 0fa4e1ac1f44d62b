package app.core;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;

/** Builds a GET request: the url is set directly, headers keep their order. */
public final class RequestBuilder {
    public HttpUrl url;
    private final Headers.Builder headers = new Headers.Builder();

    /** Adds a header, keeping earlier values of the same name. */
    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    /** Sets a header, replacing every earlier value of the same name. */
    public void setHeader(String name, String value) {
        headers.set(name, value);
    }

    public NetRequest build() {
        if (url == null) {
            throw new IllegalStateException("url == null");
        }
        return new NetRequest(new Request.Builder().url(url).headers(headers.build()).get().build());
    }
}
