package app.core;

import com.selvevia.app.MainActivity;
import com.selvevia.app.player.NativePlayerActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runnable whose job depends on {@code kind}:
 * 7: warm-up timeout ({@code first} done flag, {@code third} callback), answers the current analytics
 * state unless the loader answered first;
 * 8: runs an entertainment fetch (on a background thread) and answers on the main thread;
 * 10: completes the player's new favourite ({@code second} channel id) with the records in {@code third}.
 */
public final class ScheduledTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public ScheduledTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                AtomicBoolean done = (AtomicBoolean) first;
                BooleanCallback callback = (BooleanCallback) third;
                if (done.compareAndSet(false, true)) {
                    callback.invoke(PlaybackFlags.initialized && PlaybackFlags.instance != null);
                }
                return;
            }
            case 8: {
                MainActivity activity = (MainActivity) first;
                String url = (String) second;
                MethodChannel.Result result = (MethodChannel.Result) third;
                try {
                    Map page = activity.fetchPage(url);
                    activity.runOnUiThread(new TaskRunner(16, result, page));
                } catch (Exception e) {
                    activity.runOnUiThread(new TaskRunner(17, result, e));
                }
                return;
            }
            case 10:
                // On the player's UI thread: completes the new favourite with the found records.
                ((NativePlayerActivity) first).applyFavoriteEntries((String) second, (Collection<?>) third);
                return;
        }
    }
}
