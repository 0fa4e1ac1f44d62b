/*
 * Picks a scroll feedback implementation for a view: ModernScrollFeedback from API level
 * VANILLA_ICE_CREAM on, otherwise FallbackImpl with variant 2.
 */
package app.core;

import android.os.Build;

import android.view.View;

public final class ScrollFeedbackHelper {
    public final ScrollFeedback helper;

    public ScrollFeedbackHelper(View view) {
        this.helper = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM ? new ModernScrollFeedback(view) : new FallbackImpl(2);
    }

}
