package app.core;

/** Completes a pending result with a value or a failure. */
public interface DeferredCallback {
    boolean set(Object value);

    boolean setException(Throwable failure);
}
