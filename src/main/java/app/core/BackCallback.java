package app.core;

/** Handles a back press. */
public interface BackCallback {
    void handleBack();
}
