package app.core;

import android.view.ContentInfo;
import android.view.View;

public final class ContentDispatch {
    /**
     * Offers the payload to the view's content receivers and returns what they did not consume,
     * null when all was consumed. A legacy payload (before API 31) has no receiver and is returned.
     */
    public static Object performReceiveContent(View view, Object payload) {
        if (payload instanceof ContentInfo) {
            return view.performReceiveContent((ContentInfo) payload);
        }
        return payload;
    }
}
