package app.core;

/**
 * Haptic feedback for scrolling, as android.view.ScrollFeedbackProvider gives it.
 */
public interface ScrollFeedback {
    void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels);

    void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart);

    void onSnapToItem(int inputDeviceId, int source, int axis);
}
