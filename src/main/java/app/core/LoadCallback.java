package app.core;

/**
 * Told whether the emoji font and its metadata loaded.
 */
public interface LoadCallback {
    void onLoaded(MetadataRepository repository);

    void onFailed(Throwable error);
}
