package app.core;

import android.os.Looper;

import com.selvevia.app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Kind 1: answers a channel call with a boolean, at most once and on the main thread. A null result (a
 * warm-up started without a caller) is accepted and nothing is answered.
 */
public final class BooleanCallback implements BooleanListener {
    public final int kind;
    public final MainActivity activity;
    public final MethodChannel.Result result;
    private final AtomicBoolean replied = new AtomicBoolean(false);

    public BooleanCallback(int kind, MainActivity activity, MethodChannel.Result result) {
        this.kind = kind;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void invoke(boolean value) {
        if (result == null || !replied.compareAndSet(false, true)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            result.success(Boolean.valueOf(value));
        } else {
            activity.runOnUiThread(() -> result.success(Boolean.valueOf(value)));
        }
    }
}
