package app.core;

import android.view.View;

/**
 * Tells whether a view is of a kind the matcher looks for.
 */
public interface ViewMatcher {
    boolean matchesViewClass(View view);
}
