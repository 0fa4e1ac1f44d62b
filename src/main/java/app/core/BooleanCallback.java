package app.core;

import com.selvevia.app.MainActivity;

import io.flutter.plugin.common.MethodChannel;

/**
 * Kind 1: answers a channel call with a boolean on the main thread (the callers' done flags make it once).
 * A null result (a warm-up started without a caller) is accepted and nothing is answered.
 */
public final class BooleanCallback implements BooleanListener {
    public final MainActivity activity;
    public final MethodChannel.Result result;

    public BooleanCallback(int kind, MainActivity activity, MethodChannel.Result result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void invoke(boolean value) {
        if (result != null) {
            activity.runOnUiThread(() -> result.success(Boolean.valueOf(value)));
        }
    }
}
