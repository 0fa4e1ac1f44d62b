package app.core;

import okhttp3.Request;

/** A built request, ready to send. */
public final class NetRequest {
    public final Request request;

    public NetRequest(Request request) {
        this.request = request;
    }
}
