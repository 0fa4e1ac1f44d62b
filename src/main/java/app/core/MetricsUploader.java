package app.core;

/** Uploads client metrics read from store (TaggedAdapter type 23 clears them afterwards). */
public final class MetricsUploader {
    public final MetricsStore store;

    public MetricsUploader(MetricsStore store) {
        this.store = store;
    }
}
