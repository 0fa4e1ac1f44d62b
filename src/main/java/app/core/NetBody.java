package app.core;

import java.io.IOException;

import okhttp3.ResponseBody;

/** The body of a response, read whole. */
public final class NetBody {
    private final ResponseBody body;

    public NetBody(ResponseBody body) {
        this.body = body;
    }

    public byte[] bytes() throws IOException {
        return body.bytes();
    }
}
