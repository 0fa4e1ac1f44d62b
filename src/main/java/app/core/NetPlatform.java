package app.core;

import okhttp3.internal.platform.Platform;

/** Platform hooks of the HTTP client. */
public final class NetPlatform {
    public static final NetPlatform instance = new NetPlatform();

    /**
     * A throwable recording where a call was made, to name it if its response is leaked; null unless
     * okhttp's leak logging is on.
     */
    public Object stackTraceForCloseable() {
        return Platform.Companion.get().getStackTraceForCloseable("response.body().close()");
    }
}
