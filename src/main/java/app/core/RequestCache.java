package app.core;

/** A request's cache of results. */
public interface RequestCache {
}
