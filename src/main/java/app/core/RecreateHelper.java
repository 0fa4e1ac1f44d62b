package app.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * What TaskDispatcher 1 needs to recreate an activity before API 28, where a plain recreate can
 * skip the old instance's onStop. The hidden members are looked up only below API 28; any that
 * cannot be found stay null, and the caller then falls back to a plain recreate.
 */
public final class RecreateHelper {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Field tokenField;
    public static final Field mainThreadField;
    public static final Method stopMethod;
    public static final Method stopMethodAlt;
    public static final Method relaunchMethod;

    static {
        int sdk = Build.VERSION.SDK_INT;
        Class<?> activityThread = sdk < Build.VERSION_CODES.P ? findClass("android.app.ActivityThread") : null;
        tokenField = activityThread == null ? null : findField("mToken");
        mainThreadField = activityThread == null ? null : findField("mMainThread");
        stopMethod = findMethod(activityThread, "performStopActivity", IBinder.class, boolean.class, String.class);
        stopMethodAlt = findMethod(activityThread, "performStopActivity", IBinder.class, boolean.class);
        relaunchMethod = sdk == Build.VERSION_CODES.O || sdk == Build.VERSION_CODES.O_MR1 ? findMethod(activityThread, "requestRelaunchActivity", IBinder.class,
                List.class, List.class, int.class, boolean.class, Configuration.class, Configuration.class,
                boolean.class, boolean.class) : null;
    }

    private static Class<?> findClass(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable e) {
            return null;
        }
    }

    private static Field findField(String name) {
        try {
            Field field = Activity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    private static Method findMethod(Class<?> owner, String name, Class<?>... parameters) {
        if (owner == null) {
            return null;
        }
        try {
            Method method = owner.getDeclaredMethod(name, parameters);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Stops the activity behind token on its main thread, before anything else queued there.
     * Returns false when the activity thread or a stop method is missing.
     */
    public static boolean queueOnStop(Object token, Activity activity) {
        try {
            Object activityThread = mainThreadField.get(activity);
            if (activityThread == null) {
                return false;
            }
            mainHandler.postAtFrontOfQueue(() -> {
                try {
                    if (stopMethod != null) {
                        stopMethod.invoke(activityThread, token, false, "AppCompat recreation");
                    } else {
                        stopMethodAlt.invoke(activityThread, token, false);
                    }
                } catch (Throwable e) {
                    // A stop that fails is left to the platform.
                }
            });
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
