package app.core;

/**
 * Scroll feedback where the platform has none (before API 35): gives no feedback.
 */
public final class FallbackImpl implements ScrollFeedback {
    public FallbackImpl(int kind) {
    }
}
