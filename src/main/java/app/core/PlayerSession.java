package app.core;

import java.util.concurrent.ExecutorService;

/**
 * One WebView sniffing run of the native player: the request token it belongs to, the user agent
 * of its page and the executor that fetches followed pages.
 */
public final class PlayerSession {
    public final long token;
    public final String userAgent;
    public final ExecutorService executor;

    public PlayerSession(long token, String userAgent, ExecutorService executor) {
        this.token = token;
        this.userAgent = userAgent;
        this.executor = executor;
    }
}
