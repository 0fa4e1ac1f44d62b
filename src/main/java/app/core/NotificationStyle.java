package app.core;

import android.os.Bundle;
import android.widget.RemoteViews;

/**
 * A compat notification style. The make*View hooks return a custom layout for that part of the
 * notification, or null to keep the platform's.
 */
public abstract class NotificationStyle {
    public NotificationCompatBuilder builder;

    public void setBuilder(NotificationCompatBuilder builder) {
        if (this.builder != builder) {
            this.builder = builder;
            if (builder != null) {
                builder.setStyle(this);
            }
        }
    }

    /**
     * Applies the style to the platform builder before the notification is built.
     */
    public abstract void apply(PlatformNotificationBuilder builder);

    public RemoteViews makeContentView(PlatformNotificationBuilder builder) {
        return null;
    }

    public RemoteViews makeBigContentView(PlatformNotificationBuilder builder) {
        return null;
    }

    public RemoteViews makeHeadsUpContentView(PlatformNotificationBuilder builder) {
        return null;
    }

    /**
     * Records which compat style built the notification.
     */
    public void addCompatExtras(Bundle extras) {
        extras.putString("androidx.core.app.extra.COMPAT_TEMPLATE", getClass().getName());
    }
}
