package app.core;

/**
 * Haptic feedback for scrolling, as android.view.ScrollFeedbackProvider gives it.
 */
public interface ScrollFeedback {
}
