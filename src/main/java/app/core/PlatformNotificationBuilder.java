/*
 * Copies a NotificationCompatBuilder's content, timing, progress, grouping, appearance and
 * behaviour settings into a platform Notification.Builder in one constructor pass, and keeps that
 * builder as platformBuilder. The compat builder's own notification supplies the when time, delete
 * intent, small icon and flag bits, and the compat fields supply the rest.
 */
package app.core;

import android.app.Notification;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

/**
 * Carries a NotificationCompatBuilder's fields over to a platform Notification.Builder. A flag
 * turns on where either the compat field or the bit in the compat notification's flags says so.
 */
public final class PlatformNotificationBuilder {
    public final NotificationCompatBuilder compatBuilder;
    public final Notification.Builder platformBuilder;

    public PlatformNotificationBuilder(NotificationCompatBuilder compat) {
        this.compatBuilder = compat;
        Notification notification = compat.notification;
        // Bits from both flag words are merged, so FLAG_AUTO_CANCEL set only in compat.flags still
        // turns auto-cancel on; only-alert-once follows these merged bits alone, as it has no
        // compat boolean.
        int flags = notification.flags | compat.flags;
        Notification.Builder builder = new Notification.Builder(compat.context, compat.channelId)
                .setWhen(notification.when)
                .setShowWhen(compat.showWhen)
                .setContentTitle(compat.contentTitle)
                .setContentText(compat.contentText)
                .setSubText(compat.subText)
                .setContentIntent(compat.contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setAutoCancel(compat.autoCancel || (flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setOngoing(compat.ongoing || (flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setLocalOnly(compat.localOnly || (flags & Notification.FLAG_LOCAL_ONLY) != 0)
                .setGroup(compat.groupKey)
                .setGroupSummary(compat.groupSummary || (flags & Notification.FLAG_GROUP_SUMMARY) != 0)
                .setProgress(compat.progressMax, compat.progress, compat.indeterminate)
                .setColor(compat.color)
                .setVisibility(compat.visibility)
                .setPriority(compat.priority)
                .setDefaults(compat.defaults)
                .setBadgeIconType(compat.badgeIconType);
        // A zero icon resource means no icon was set, so the small icon is left unset rather than
        // passed as 0.
        if (notification.icon != 0) {
            builder.setSmallIcon(notification.icon, notification.iconLevel);
        }
        if (compat.largeIcon != null) {
            // The large icon is built from the object in compat.largeIcon.mObj1, which must be a
            // Bitmap or the cast throws ClassCastException.
            builder.setLargeIcon(Icon.createWithBitmap((Bitmap) compat.largeIcon.mObj1));
        }
        // Actions are added in list order, and each must already be a platform
        // Notification.Action.
        for (Object action : compat.actions) {
            builder.addAction((Notification.Action) action);
        }
        if (compat.extras != null) {
            builder.addExtras(compat.extras);
        }
        this.platformBuilder = builder;
    }
}
