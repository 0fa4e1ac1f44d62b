package app.core;

import android.hardware.display.DisplayManager;

public final class RefreshRateListener implements DisplayManager.DisplayListener {
    public final DisplayManager displayManager;
    public final FrameRateTracker target;

    @Override
    public final void onDisplayAdded(int i) {
    }

    @Override
    public final void onDisplayChanged(int i) {
        if (i == 0) {
            float refreshRate = this.displayManager.getDisplay(0).getRefreshRate();
            FrameRateTracker tracker = this.target;
            tracker.frameIntervalNanos = (long) (1.0E9d / refreshRate);
            tracker.renderer.setRefreshRateFPS(refreshRate);
        }
    }

    @Override
    public final void onDisplayRemoved(int i) {
    }

    public RefreshRateListener(FrameRateTracker tracker, DisplayManager displayManager) {
        this.target = tracker;
        this.displayManager = displayManager;
    }
}
