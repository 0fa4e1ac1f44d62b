package app.core;

import okhttp3.OkHttpClient;

/** The HTTP client: okhttp does the transport, the dispatcher tracks the calls in flight. */
public final class NetClient {
    public final OkHttpClient okHttpClient;
    public final CallDispatcher dispatcher = new CallDispatcher();
    /** Longest time a whole call may take, 0 for no limit. */
    public final long callTimeoutMillis;

    public NetClient(OkHttpClient okHttpClient, long callTimeoutMillis) {
        this.okHttpClient = okHttpClient;
        this.callTimeoutMillis = callTimeoutMillis;
    }
}
