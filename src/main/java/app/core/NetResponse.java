package app.core;

import java.io.Closeable;

import okhttp3.Headers;
import okhttp3.Response;

/** A response: status code, headers (names without case) and the body, if any. Close it when done. */
public final class NetResponse implements Closeable {
    public final int code;
    public final Headers headers;
    public final NetBody body;
    private final Response response;

    public NetResponse(Response response) {
        this.response = response;
        this.code = response.code();
        this.headers = response.headers();
        this.body = response.body() != null ? new NetBody(response.body()) : null;
    }

    @Override
    public void close() {
        response.close();
    }
}
