package app.core;

import android.os.Bundle;

/**
 * Receives content an input method commits; returns true when it was taken.
 */
public interface CommitContentListener {
    boolean commitContentCompat(Listener content, int flags, Bundle opts);
}
