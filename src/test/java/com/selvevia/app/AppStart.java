package com.selvevia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.BaseMediaSource;

import com.selvevia.app.player.NativePlayerActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric (see README): launches MainActivity through the manifest and resources,
 * delivers the channel calls of -Dcalls as the Flutter side would, prints each reply, and follows an
 * openNativePlayer call into the NativePlayerActivity it starts. Not a test: it runs only when named.
 * Calls: "method" or "method {json arguments}", separated by ';' outside the JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String CHANNEL = "selvevia/app_settings";

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String spec : split(System.getProperty("calls", ""))) {
            int brace = spec.indexOf('{');
            String method = (brace < 0 ? spec : spec.substring(0, brace)).trim();
            JSONObject args = brace < 0 ? null : new JSONObject(spec.substring(brace));
            Object arguments = args == null ? null : toMap(args);
            String[] reply = new String[1];
            activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().deliver(CHANNEL,
                    new MethodCall(method, arguments), new MethodChannel.Result() {
                        @Override
                        public void success(Object result) {
                            reply[0] = String.valueOf(result);
                        }

                        @Override
                        public void error(String code, String message, Object details) {
                            reply[0] = "error " + code + ": " + message;
                        }

                        @Override
                        public void notImplemented() {
                            reply[0] = "notImplemented";
                        }
                    });
            for (int i = 0; reply[0] == null && i < 200; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            System.out.println(method + " -> " + (reply[0] == null ? "(no reply)" : reply[0]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && NativePlayerActivity.class.getName().equals(started.getComponent().getClassName())) {
                play(started);
            }
        }
    }

    private static void play(Intent intent) throws InterruptedException {
        NativePlayerActivity player = Robolectric.buildActivity(NativePlayerActivity.class, intent).setup().get();
        ExoPlayer exo = player.player;
        for (int i = 0; i < 100 && (exo == null || exo.getMediaSource() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            exo = player.player;
        }
        if (exo == null || exo.getMediaSource() == null) {
            System.out.println("player -> nothing to play");
            return;
        }
        MediaItem item = exo.getMediaSource().getMediaItem();
        StringBuilder line = new StringBuilder("player -> ")
                .append(exo.getMediaSource().getClass().getSimpleName())
                .append(' ').append(item.uri).append(" (").append(item.mimeType).append(')');
        if (exo.getMediaSource() instanceof BaseMediaSource
                && ((BaseMediaSource) exo.getMediaSource()).dataSourceFactory instanceof DefaultHttpDataSource.Factory) {
            line.append(" headers ").append(
                    ((DefaultHttpDataSource.Factory) ((BaseMediaSource) exo.getMediaSource()).dataSourceFactory).requestProperties);
        }
        System.out.println(line.append(exo.getPlayWhenReady() ? ", playing" : ", paused"));
    }

    private static List<String> split(String calls) {
        List<String> out = new ArrayList<>();
        int depth = 0;
        boolean quoted = false;
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < calls.length(); i++) {
            char c = calls.charAt(i);
            if (quoted) {
                if (c == '\\' && i + 1 < calls.length()) {
                    current.append(c).append(calls.charAt(++i));
                    continue;
                }
                quoted = c != '"';
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                depth--;
            } else if (c == ';' && depth == 0) {
                if (current.toString().trim().length() > 0) {
                    out.add(current.toString().trim());
                }
                current.setLength(0);
                continue;
            }
            current.append(c);
        }
        if (current.toString().trim().length() > 0) {
            out.add(current.toString().trim());
        }
        return out;
    }

    private static Object toMap(Object value) throws org.json.JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            java.util.Map<String, Object> map = new java.util.LinkedHashMap<>();
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toMap(object.get(key)));
            }
            return map;
        }
        if (value instanceof org.json.JSONArray) {
            org.json.JSONArray array = (org.json.JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toMap(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
