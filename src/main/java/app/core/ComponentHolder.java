package app.core;

import android.graphics.Typeface;

/**
 * Receives a typeface once it has been retrieved (TaskRunner 25).
 */
public interface ComponentHolder {
    void deliverTypeface(Typeface typeface);
}
