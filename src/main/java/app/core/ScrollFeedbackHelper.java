package app.core;

import android.os.Build;

import androidx.core.widget.NestedScrollView;

public final class ScrollFeedbackHelper {
    public final ScrollFeedback helper;

    public ScrollFeedbackHelper(NestedScrollView view) {
        this.helper = Build.VERSION.SDK_INT >= 35 ? new ModernScrollFeedback(view) : new FallbackImpl(2);
    }

}
