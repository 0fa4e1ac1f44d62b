package app.core;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okio.AsyncTimeout;

/**
 * One request on a {@link NetClient}, run once. The caller marks it executed and enters the timeout; the
 * timeout cancels the call when the client's call time is up.
 */
public final class NetCall {
    public final NetClient client;
    public final NetRequest request;
    public final AtomicBoolean executed = new AtomicBoolean(false);
    public final AsyncTimeout timeout = new AsyncTimeout() {
        @Override
        protected void timedOut() {
            Call call = okCall;
            if (call != null) {
                call.cancel();
            }
        }
    };
    /** Where the call was made, kept to report a response that is never closed; may be null. */
    public Object callStackTrace;
    private volatile Call okCall;

    public NetCall(NetClient client, NetRequest request) {
        this.client = client;
        this.request = request;
        timeout.timeout(client.callTimeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** Sends the request and waits for the response head; the body is read later from the response. */
    public NetResponse runChain() throws IOException {
        try {
            okCall = client.okHttpClient.newCall(request.request);
            return new NetResponse(okCall.execute());
        } finally {
            timeout.exit();
        }
    }
}
