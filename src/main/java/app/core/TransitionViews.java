package app.core;

import android.view.View;

import java.util.ArrayList;

public final class TransitionViews {
    /**
     * Gives every view in the list the visibility (View.VISIBLE, INVISIBLE or GONE).
     */
    public static void setVisibility(int visibility, ArrayList views) {
        for (int i = views.size() - 1; i >= 0; i--) {
            ((View) views.get(i)).setVisibility(visibility);
        }
    }
}
