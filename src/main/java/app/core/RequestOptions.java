package app.core;

/** The options of a proxied request. */
public final class RequestOptions {
}
