package app.core;

import java.util.concurrent.ExecutorService;

/**
 * One WebView sniffing run of the native player: the user agent of its page and the executor that
 * fetches followed pages.
 */
public final class PlayerSession {
    public final String userAgent;
    public final ExecutorService executor;

    public PlayerSession(String userAgent, ExecutorService executor) {
        this.userAgent = userAgent;
        this.executor = executor;
    }
}
