package app.core;

import android.os.Bundle;

/**
 * Restores a view's saved registry state; a state can be restored only once.
 */
public final class SavedStateController {
    public Bundle restoredState;
    public boolean restored;

    public void restore(Bundle state) {
        if (restored) {
            throw new IllegalStateException("SavedStateRegistry was already restored.");
        }
        restoredState = state;
        restored = true;
    }
}
