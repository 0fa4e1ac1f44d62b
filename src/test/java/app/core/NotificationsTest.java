/*
 * Builds a notification through NotificationCompatBuilder under Robolectric and checks what
 * reaches the platform Notification: channel, title, flags, large icon and the custom style's
 * output. The style writes subtext through the platform builder in apply and supplies the content
 * view. After build, the style's builder field points back to the compat builder.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void compatBuilderCarriesChannelFlagsIconAndStyleIntoTheNotification() {
        NotificationCompatBuilder builder = new NotificationCompatBuilder(context, "ch");
        builder.contentTitle = "title";
        builder.autoCancel = false;
        // Setting and then clearing FLAG_ONLY_ALERT_ONCE, with autoCancel false, should leave only
        // FLAG_ONGOING_EVENT among the three masked flags.
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, false);
        builder.setLargeIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        RemoteViews custom = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);
        NotificationStyle style = new NotificationStyle() {
            @Override
            public void apply(PlatformNotificationBuilder platform) {
                platform.platformBuilder.setSubText("styled");
            }

            @Override
            public RemoteViews makeContentView(PlatformNotificationBuilder platform) {
                return custom;
            }
        };
        builder.setStyle(style);

        Notification n = builder.build();
        assertSame(builder, style.builder);
        assertEquals("ch", n.getChannelId());
        assertEquals("title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("styled", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags & (Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL));
        assertNotNull(n.getLargeIcon());
        // The content view returned by the style replaces the default one on the built
        // notification.
        assertSame(custom, n.contentView);
        // The compat template extra holds the style's class name, which here is the anonymous
        // subclass.
        assertEquals(style.getClass().getName(), n.extras.getString("androidx.core.app.extra.COMPAT_TEMPLATE"));
        // truncateText cuts a 6000-character string to 5120 characters and passes null through as
        // null.
        assertEquals(5120, NotificationCompatBuilder.truncateText("x".repeat(6000)).length());
        assertNull(NotificationCompatBuilder.truncateText(null));
    }
}
