package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipDescription;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.view.ContentInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputContentInfo;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.flutter.embedding.engine.FlutterJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void refreshRateChangeOfTheMainDisplayReachesTheRenderer() {
        DisplayManager displays = activity.getSystemService(DisplayManager.class);
        FrameRateTracker tracker = new FrameRateTracker(new FlutterJNI());
        RefreshRateListener listener = new RefreshRateListener(tracker, displays);
        listener.onDisplayChanged(1);
        assertEquals(-1, tracker.frameIntervalNanos);
        listener.onDisplayChanged(0);
        float fps = displays.getDisplay(0).getRefreshRate();
        assertEquals((long) (1.0E9d / fps), tracker.frameIntervalNanos);
        assertEquals(fps, tracker.renderer.refreshRateFPS, 0f);
    }

    @Test
    public void pressHeldOnThePopupDismissesIt() {
        int[] dismissed = {0};
        PopupPresenter presenter = new PopupPresenter(new Handler(Looper.getMainLooper()));
        presenter.popup = new PopupWindow(100, 50) {
            @Override
            public boolean isShowing() {
                return dismissed[0] == 0;
            }

            @Override
            public void dismiss() {
                dismissed[0]++;
            }
        };
        PopupTouchListener touch = new PopupTouchListener(presenter);
        View view = new View(activity);
        assertFalse(touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
        touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, dismissed[0]);
        touch.onTouch(view, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void layoutStateSurvivesAParcelAndScrollFeedbackIsThePlatforms() {
        LayoutSavedState state = new LayoutSavedState();
        state.position = 5;
        state.scrollOffset = 7;
        state.idCount = 2;
        state.ids = new int[]{1, 2};
        state.reverse = true;
        state.visible = true;
        state.extras = new ArrayList<>(Arrays.asList("x"));
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        LayoutSavedState copy = LayoutSavedState.CREATOR.createFromParcel(parcel);
        assertEquals(5, copy.position);
        assertEquals(7, copy.scrollOffset);
        assertArrayEquals(new int[]{1, 2}, copy.ids);
        assertEquals(0, copy.itemCount);
        assertTrue(copy.reverse && !copy.loading && copy.visible);
        assertEquals(state.extras, copy.extras);

        assertTrue(new ScrollFeedbackHelper(new View(activity)).helper instanceof ModernScrollFeedback);
    }

    @Test
    public void viewClassMatchingAndFocusRequest() {
        TaggedAdapter matcher = new TaggedAdapter(0, new Class[]{TextView.class});
        assertTrue(matcher.matchesViewClass(new Button(activity)));
        assertFalse(matcher.matchesViewClass(null));
        assertFalse(new TaggedAdapter(0, new Class[0]).matchesViewClass(new Button(activity)));

        TextView text = new TextView(activity);
        text.setFocusableInTouchMode(true);
        activity.setContentView(text);
        new TaskDispatcher(13, text).run();
        assertTrue(text.isFocused());
        assertThrows(ClassCastException.class, () -> new TaskDispatcher(13, new View(activity)).run());
    }

    @Test
    public void contentCommittedByTheInputMethodReachesTheViewsReceiver() {
        Uri uri = Uri.parse("content://media/1");
        ClipDescription description = new ClipDescription("image", new String[]{"image/png"});
        List<ContentInfo> received = new ArrayList<>();
        View view = new View(activity);
        view.setOnReceiveContentListener(new String[]{"image/*"}, (v, payload) -> {
            received.add(payload);
            return null;
        });
        TaggedAdapter adapter = new TaggedAdapter(0, view);
        Listener content = new Listener(new ContentInfoHolder(new InputContentInfo(uri, description)));
        assertTrue(adapter.commitContentCompat(content, 0, null));
        assertEquals(ContentInfo.SOURCE_INPUT_METHOD, received.get(0).getSource());
        assertEquals(uri, received.get(0).getClip().getItemAt(0).getUri());

        assertTrue(adapter.commitContentCompat(content, 1, new Bundle()));
        assertNotNull(received.get(1).getExtras().getParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO"));
        Listener refused = new Listener(new ContentInfoHolder(new InputContentInfo(uri, description)) {
            @Override
            public void requestPermission() {
                throw new SecurityException("no grant");
            }
        });
        assertFalse(adapter.commitContentCompat(refused, 1, null));
        assertEquals(2, received.size());
        assertFalse(new TaggedAdapter(0, new View(activity)).commitContentCompat(content, 0, null));
    }
}
