package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide analytics state: whether analytics is initialised, the instance, and the switch that turns
 * it off when it cannot run.
 */
public final class PlaybackFlags {
    /** Manifest meta-data with which a build deactivates analytics for good. */
    static final String DEACTIVATED_KEY = "firebase_analytics_collection_deactivated";

    /** Background thread on which analytics is initialised. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "analytics-init");
        thread.setDaemon(true);
        return thread;
    });
    public static volatile boolean initialized;
    public static volatile Object instance;
    public static final AtomicBoolean initializing = new AtomicBoolean(false);
    public static volatile FirebaseAnalytics analytics;

    private PlaybackFlags() {
    }

    /** True when analytics cannot be set up here: the app's manifest deactivates it. */
    public static boolean isUnavailable(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.getBoolean(DEACTIVATED_KEY, false);
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /** Marks analytics off where it cannot run: no instance is kept, so nothing waits for one. */
    public static void applyFallback(Context context) {
        initialized = false;
        instance = null;
        analytics = null;
    }

    /** True when events must not be logged: analytics is deactivated for this app. */
    public static boolean isBlocked(Context context) {
        return isUnavailable(context);
    }

    /**
     * Forgets the instance after a failed log, so that the next warm-up (which the caller starts) sets
     * analytics up again.
     */
    public static void reinitialize(Context context) {
        applyFallback(context);
    }
}
