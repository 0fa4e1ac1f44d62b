/*
 * Listens for display changes and, when the default display changes, pushes its refresh rate into
 * a frame-rate tracker and its renderer.
 */
package app.core;

import android.hardware.display.DisplayManager;
import android.view.Display;

public final class RefreshRateListener implements DisplayManager.DisplayListener {
    public final DisplayManager displayManager;
    public final FrameRateTracker target;

    @Override
    public final void onDisplayAdded(int displayId) {
    }

    @Override
    public final void onDisplayChanged(int displayId) {
        // Other displays are ignored, and so are added and removed events.
        if (displayId == Display.DEFAULT_DISPLAY) {
            float refreshRate = this.displayManager.getDisplay(Display.DEFAULT_DISPLAY).getRefreshRate();
            FrameRateTracker tracker = this.target;
            // Converts the rate to a frame interval in nanoseconds, truncated by the cast; for
            // example, 60 Hz gives 1e9 / 60 = 16,666,666 ns.
            tracker.frameIntervalNanos = (long) (1.0E9d / refreshRate);
            tracker.renderer.setRefreshRateFPS(refreshRate);
        }
    }

    @Override
    public final void onDisplayRemoved(int displayId) {
    }

    public RefreshRateListener(FrameRateTracker tracker, DisplayManager displayManager) {
        this.target = tracker;
        this.displayManager = displayManager;
    }
}
