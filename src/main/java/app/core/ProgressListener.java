/*
 * Callbacks, keyed by index, for a progress value, a state change and a state removal.
 */
package app.core;

public interface ProgressListener {
    void onProgressChanged(int index, float progress);

    void onStateChanged(int index);

    void onStateRemoved(int index);
}
