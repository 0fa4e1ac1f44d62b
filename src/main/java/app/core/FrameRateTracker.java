package app.core;

import io.flutter.embedding.engine.FlutterJNI;

/**
 * Keeps the display's frame interval and tells the renderer the refresh rate (see
 * RefreshRateListener).
 */
public final class FrameRateTracker {
    public long frameIntervalNanos = -1;
    public final FlutterJNI renderer;

    public FrameRateTracker(FlutterJNI renderer) {
        this.renderer = renderer;
    }
}
