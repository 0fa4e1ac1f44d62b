package app.core;

/**
 * Scroll feedback where the platform has none (before API 35): gives no feedback.
 */
public final class FallbackImpl implements ScrollFeedback {
    public final int kind;

    public FallbackImpl(int kind) {
        this.kind = kind;
    }

    @Override
    public void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels) {
    }

    @Override
    public void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart) {
    }

    @Override
    public void onSnapToItem(int inputDeviceId, int source, int axis) {
    }
}
