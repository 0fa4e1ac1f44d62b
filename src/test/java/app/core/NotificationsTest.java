package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaSessionCompat;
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
        builder.setFlag(Notification.FLAG_ONGOING_EVENT, true);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, false);
        builder.setLargeIcon(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        RemoteViews custom = new RemoteViews(context.getPackageName(), android.R.layout.simple_list_item_1);
        int[] setBuilderCalls = {0};
        NotificationStyle style = new NotificationStyle() {
            @Override
            public void setBuilder(NotificationCompatBuilder b) {
                setBuilderCalls[0]++;
                super.setBuilder(b);
            }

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
        builder.setStyle(style);

        Notification n = builder.build();
        assertEquals(1, setBuilderCalls[0]);
        assertEquals("ch", n.getChannelId());
        assertEquals("title", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("styled", n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertEquals(Notification.FLAG_ONGOING_EVENT, n.flags & (Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL));
        assertNotNull(n.getLargeIcon());
        assertSame(custom, n.contentView);
        assertEquals(style.getClass().getName(), n.extras.getString("androidx.core.app.extra.COMPAT_TEMPLATE"));
        assertEquals(5120, NotificationCompatBuilder.truncateText("x".repeat(6000)).length());
        assertNull(NotificationCompatBuilder.truncateText(null));
    }

    @Test
    public void mediaStyleGetsCompactActionsAndTheSessionToken() {
        MediaSession session = new MediaSession(context, "test");
        Notification.MediaStyle style = MediaStyles.applyMediaStyle(MediaStyles.createMediaStyle(), new int[]{0, 2},
                new MediaSessionCompat.Token(session.getSessionToken()));
        Notification.Builder builder = new Notification.Builder(context, "ch");
        MediaStyles.applyStyle(builder, style);
        Notification n = builder.build();
        assertArrayEquals(new int[]{0, 2}, n.extras.getIntArray(Notification.EXTRA_COMPACT_ACTIONS));
        assertEquals(session.getSessionToken(), n.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION));
    }

    @Test
    public void fallbackChannelAndAudioFocusHelpers() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertNull(CompatUtils.getFallbackChannel(manager));
        manager.createNotificationChannel(CompatUtils.createFallbackChannel("Misc"));
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, CompatUtils.getFallbackChannel(manager).getImportance());
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, CompatUtils.copyAudioFocusBuilder(
                CompatUtils.newAudioFocusBuilder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).build()).build().getFocusGain());
    }
}
