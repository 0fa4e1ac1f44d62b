/*
 * Creates the analytics instance, records it in the shared PlaybackFlags fields and marks setup
 * finished, then posts the outcome to the main thread. The shared done flag decides which answer
 * reaches the callback.
 */
package app.core;

import android.content.Context;
import android.os.Handler;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Kind 0: sets analytics up on a background thread, then answers the callback on the main thread unless
 * the warm-up timeout has answered first ({@code done}).
 */
public final class LoaderTask implements Runnable {
    public final Context context;
    public final AtomicBoolean done;
    public final Handler main;
    public final BooleanCallback callback;

    public LoaderTask(Context context, AtomicBoolean done, Handler main, BooleanCallback callback, int kind) {
        this.context = context;
        this.done = done;
        this.main = main;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean ok;
        try {
            FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
            PlaybackFlags.analytics = analytics;
            PlaybackFlags.instance = analytics;
            PlaybackFlags.initialized = true;
            ok = true;
        } catch (Throwable th) {
            // A failed setup is reported and answered as false instead of being thrown off the
            // background thread.
            ErrorReporter.report(th);
            ok = false;
        } finally {
            // Cleared in finally so the initializing flag drops on success and on failure alike.
            PlaybackFlags.initializing.set(false);
        }
        // Copied into a final local because the posted lambda must capture an effectively final
        // value.
        boolean outcome = ok;
        main.post(() -> {
            // Only whoever first flips done from false to true invokes the callback, so it is
            // answered at most once.
            if (done.compareAndSet(false, true)) {
                callback.invoke(outcome);
            }
        });
    }
}
