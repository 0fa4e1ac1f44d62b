package app.core;

import android.view.ScrollFeedbackProvider;
import android.view.View;

/**
 * Scroll feedback from the platform provider (API 35).
 */
public final class ModernScrollFeedback implements ScrollFeedback {
    public final ScrollFeedbackProvider provider;

    public ModernScrollFeedback(View view) {
        this.provider = ScrollFeedbackProvider.createProvider(view);
    }

    @Override
    public void onScrollProgress(int inputDeviceId, int source, int axis, int deltaInPixels) {
        provider.onScrollProgress(inputDeviceId, source, axis, deltaInPixels);
    }

    @Override
    public void onScrollLimit(int inputDeviceId, int source, int axis, boolean isStart) {
        provider.onScrollLimit(inputDeviceId, source, axis, isStart);
    }

    @Override
    public void onSnapToItem(int inputDeviceId, int source, int axis) {
        provider.onSnapToItem(inputDeviceId, source, axis);
    }
}
