package com.selvevia.app;

import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Plays the Flutter side of the app channel in tests: delivers calls and records every reply. */
final class ChannelHarness {
    static final String CHANNEL = "selvevia/app_settings";

    /** One reply: kind is "success", "error" or "notImplemented"; value is the result or the error code. */
    record Answer(String kind, Object value, String message) {
    }

    /** A Result that keeps every reply, so a second reply to one call shows. */
    static final class Replies implements MethodChannel.Result {
        final List<Answer> all = new CopyOnWriteArrayList<>();

        @Override
        public void success(Object result) {
            all.add(new Answer("success", result, null));
        }

        @Override
        public void error(String code, String message, Object details) {
            all.add(new Answer("error", code, message));
        }

        @Override
        public void notImplemented() {
            all.add(new Answer("notImplemented", null, null));
        }

        Answer only() {
            if (all.size() != 1) {
                throw new AssertionError("expected one reply, got " + all);
            }
            return all.get(0);
        }
    }

    private ChannelHarness() {
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Replies call(MainActivity activity, String method, Object arguments) {
        Replies replies = new Replies();
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .deliver(CHANNEL, new MethodCall(method, arguments), replies);
        return replies;
    }

    /** Runs the main looper until a reply arrives from a background thread, for at most 10 s. */
    static Answer await(Replies replies) throws InterruptedException {
        for (int i = 0; i < 500 && replies.all.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (replies.all.isEmpty()) {
                Thread.sleep(20);
            }
        }
        return replies.only();
    }

    static void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
