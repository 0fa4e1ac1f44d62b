/*
 * Holds the platform's scroll feedback provider created for one view, which needs API 35.
 */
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
}
