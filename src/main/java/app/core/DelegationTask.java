package app.core;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;

/**
 * Turns notification delegation to Google Play services on or off (API 29+), records that this
 * was done, then completes callback. kind is the generator's tag (2).
 */
public final class DelegationTask implements Runnable {
    public static final String DELEGATE_PACKAGE = "com.google.android.gms";
    private final Context context;
    private final ResponseCallback callback;
    private final boolean enabled;

    public DelegationTask(int kind, Context context, ResponseCallback callback, boolean enabled) {
        this.context = context;
        this.callback = callback;
        this.enabled = enabled;
    }

    /** The messaging preferences file. */
    public static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    @Override
    public void run() {
        try {
            // Only the app itself may change its delegate.
            if (Binder.getCallingUid() == context.getApplicationInfo().uid) {
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                if (enabled) {
                    manager.setNotificationDelegate(DELEGATE_PACKAGE);
                } else if (DELEGATE_PACKAGE.equals(manager.getNotificationDelegate())) {
                    manager.setNotificationDelegate(null);
                }
                preferences(context).edit().putBoolean("proxy_notification_initialized", true).apply();
            }
        } finally {
            callback.complete(null);
        }
    }
}
