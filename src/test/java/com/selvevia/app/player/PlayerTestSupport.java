/*
 * Helpers shared by the player tests. intent builds a launch intent for a servers JSON with a
 * fixed title, channel and section, and launch creates and fully sets up the activity. join
 * flushes background and main-thread work, and click and find press a control by its action code.
 */
package com.selvevia.app.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.core.PlayerControlListener;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared set-up of the player tests: screen launch, background join, control lookup. */
final class PlayerTestSupport {
    private PlayerTestSupport() {
    }

    static Intent intent(String serversJson) {
        return new Intent(RuntimeEnvironment.getApplication(), NativePlayerActivity.class)
                .putExtra("extra_title", "News")
                .putExtra("extra_servers_json", serversJson)
                .putExtra("extra_current_channel_id", "ch1")
                .putExtra("extra_current_section_id", "s1")
                .putExtra("extra_show_channel_controls", true);
    }

    static NativePlayerActivity launch(Intent intent) {
        return Robolectric.buildActivity(NativePlayerActivity.class, intent).setup().get();
    }

    static NativePlayerActivity launch(String serversJson) {
        return launch(intent(serversJson));
    }

    /** Waits for the executor's queued work, then runs what it posted to the main thread. */
    static void join(NativePlayerActivity activity) throws Exception {
        // Three rounds cover work that hops between the executor and the main thread more than
        // once. Each round waits up to 10 seconds for a no-op submitted behind queued work, then
        // idles the main looper to run what was posted.
        for (int i = 0; i < 3; i++) {
            activity.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks the activity's control button wired to code. */
    static void click(NativePlayerActivity activity, int code) {
        View button = find(activity.controlsBar, code);
        // A missing control raises AssertionError naming the code, so the test fails at the click
        // instead of on a null view.
        if (button == null) {
            throw new AssertionError("no control " + code);
        }
        button.performClick();
        // Idling the main looper after the click runs the dialogs and toasts the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(ViewGroup group, int code) {
        // Only direct children of the group are searched; a button nested deeper is not found.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View.OnClickListener listener = shadowOf(child).getOnClickListener();
            // The match is on the action code held by the click listener, not on view id or
            // position.
            if (listener instanceof PlayerControlListener && ((PlayerControlListener) listener).getAction() == code) {
                return child;
            }
        }
        return null;
    }
}
