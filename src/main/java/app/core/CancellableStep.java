package app.core;

/** A reusable cancellable continuation; release detaches it from its job. */
public interface CancellableStep {
    void release();
}
