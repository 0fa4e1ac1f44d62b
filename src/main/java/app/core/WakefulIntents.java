package app.core;

import android.content.Intent;
import android.os.PowerManager;

/** Releases the wake lock held while a wakeful intent is handled. */
public final class WakefulIntents {
    public static final String EXTRA_WAKEFUL_INTENT = "com.google.firebase.iid.WakeLockHolder.wakefulintent";
    private static final Object LOCK = new Object();
    /** The lock held for intents marked with EXTRA_WAKEFUL_INTENT. */
    static PowerManager.WakeLock wakeLock;

    private WakefulIntents() {
    }

    /** Releases the lock once for an intent marked wakeful, then clears the mark. */
    public static void complete(Intent intent) {
        synchronized (LOCK) {
            if (wakeLock != null && intent.getBooleanExtra(EXTRA_WAKEFUL_INTENT, false)) {
                intent.putExtra(EXTRA_WAKEFUL_INTENT, false);
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
            }
        }
    }
}
