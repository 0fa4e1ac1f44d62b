package app.core;

import android.app.NotificationManager;
import android.content.Context;

/** Access to the system notification state of this app. */
public final class NotificationAccess {
    public final NotificationManager manager;

    public NotificationAccess(Context context) {
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
