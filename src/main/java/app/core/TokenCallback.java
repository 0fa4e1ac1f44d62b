package app.core;

/** Told about each token update; returns true when it has handled the event. */
public interface TokenCallback {
    boolean onToken(Token token);

    boolean onException(Exception exception);
}
