/*
 * Collects notification settings in public fields and turns them into an android.app.Notification
 * in build(). build() wraps this builder in a PlatformNotificationBuilder, lets any
 * NotificationStyle apply itself, and builds the platform notification. It then lets the style
 * replace the content, big and heads-up views and add its extras. setStyle ties a style back to
 * this builder, and setLargeIcon shrinks oversized bitmaps on older platforms before storing them.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.graphics.drawable.IconCompat;

import com.selvevia.app.R;

import java.util.ArrayList;

public final class NotificationCompatBuilder {
    public String channelId;
    public Bundle extras;
    public IconCompat largeIcon;
    public String groupKey;
    /**
     * Set to true by the constructor and final, so it never changes afterwards.
     */
    public final boolean isGroupSummary;
    public boolean localOnly;
    public final Context context;
    public final ArrayList actions = new ArrayList<>();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public CharSequence subText;
    public final ArrayList invisibleActions = new ArrayList<>();
    public final ArrayList contextualActions = new ArrayList<>();
    public PendingIntent contentIntent;
    public boolean autoCancel = true;
    public boolean ongoing = false;
    public NotificationStyle style;
    public boolean groupSummary;
    public int defaults = 0;
    public int flags = 0;
    public int priority;
    public int progressMax;
    public int progress;
    public int color = 0;
    public int visibility = 0;
    public boolean indeterminate;
    public final ArrayList extraActions;
    public int badgeIconType;
    /**
     * setFlag edits this object's flags directly, and the constructor sets its timestamp and audio
     * stream type.
     */
    public final Notification notification = new Notification();
    public boolean showWhen;

    public NotificationCompatBuilder(final Context context, final String channelId) {
        this.context = context;
        this.channelId = channelId;
        // The timestamp is taken when the builder is created, not when build() runs.
        this.notification.when = System.currentTimeMillis();
        this.notification.audioStreamType = Notification.STREAM_DEFAULT;
        this.badgeIconType = 0;
        this.extraActions = new ArrayList<>();
        this.isGroupSummary = true;
    }

    /**
     * Returns null unchanged and cuts longer text to its first 5120 chars, so 6000 chars become
     * 5120 while exactly 5120 stay whole.
     */
    public static CharSequence truncateText(final CharSequence charSequence) {
        if (charSequence == null) {
            return charSequence;
        }
        CharSequence subSequence = charSequence;
        if (charSequence.length() > 5120) {
            subSequence = charSequence.subSequence(0, 5120);
        }
        return subSequence;
    }

    public final Notification build() {
        final PlatformNotificationBuilder platform = new PlatformNotificationBuilder(this);
        final NotificationCompatBuilder compat = platform.compatBuilder;
        final NotificationStyle style = compat.style;
        if (style != null) {
            // The style applies itself to the platform builder before any of its views are created
            // and before the platform build.
            style.apply(platform);
        }
        final RemoteViews contentView = (style != null) ? style.makeContentView(platform) : null;
        final Notification.Builder builder = platform.platformBuilder;
        final Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = builder.build();
        }
        else {
            notification = builder.build();
        }
        if (contentView != null) {
            // Each view replaces the platform's default only when the style returns a non-null
            // view.
            notification.contentView = contentView;
        }
        if (style != null) {
            final RemoteViews bigContentView = style.makeBigContentView(platform);
            if (bigContentView != null) {
                notification.bigContentView = bigContentView;
            }
        }
        if (style != null) {
            final RemoteViews headsUpContentView = compat.style.makeHeadsUpContentView(platform);
            if (headsUpContentView != null) {
                notification.headsUpContentView = headsUpContentView;
            }
        }
        if (style != null) {
            final Bundle extras;
            // Style extras are added only when the built notification has an extras Bundle.
            if ((extras = notification.extras) != null) {
                style.addCompatExtras(extras);
            }
        }
        return notification;
    }

    /**
     * Only the given bits change: enabling 0x10 ORs it in, and disabling it clears just those
     * bits.
     */
    public final void setFlag(final int flag, final boolean enabled) {
        final Notification notification = this.notification;
        if (enabled) {
            notification.flags |= flag;
            return;
        }
        notification.flags &= ~flag;
    }

    public final void setLargeIcon(Bitmap bitmap) {
        IconCompat icon;
        if (bitmap == null) {
            icon = null;
        }
        else {
            // Older platforms do not scale large icons themselves.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
                final Resources resources = this.context.getResources();
                final int maxWidth = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_width);
                final int maxHeight = resources.getDimensionPixelSize(R.dimen.compat_notification_large_icon_max_height);
                // Scaling happens only when a side is over the limit, so small bitmaps are never
                // enlarged.
                if (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight) {
                    // Math.max(1, …) avoids dividing by zero; with a 64×64 limit, a 200×100 bitmap
                    // gets scale min(0.32, 0.64) = 0.32 and becomes 64×32.
                    final double scale = Math.min((double) maxWidth / Math.max(1, bitmap.getWidth()),
                            (double) maxHeight / Math.max(1, bitmap.getHeight()));
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) Math.ceil(bitmap.getWidth() * scale),
                            (int) Math.ceil(bitmap.getHeight() * scale), true);
                }
            }
            // The bitmap, scaled or not, is stored in mObj1 of the new IconCompat; a null bitmap
            // clears largeIcon instead.
            icon = new IconCompat(1);
            icon.mObj1 = bitmap;
        }
        this.largeIcon = icon;
    }

    public final void setStyle(final NotificationStyle style) {
        // Setting the same instance again does nothing, and null clears the style without any
        // callback.
        if (this.style != style) {
            if ((this.style = style) != null) {
                style.setBuilder(this);
            }
        }
    }
}
