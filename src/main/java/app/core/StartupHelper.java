package app.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Start-up screen step, run before the activity's content is created: the activity starts with its launch
 * (splash) theme, and the normal theme named in its manifest meta-data replaces it. On API 31+ the system
 * draws the splash screen from the launch theme; below, {@link DelayedTask} kind 12 runs the same switch.
 */
public final class StartupHelper {
    /** Activity meta-data that names the theme that follows the launch theme. */
    static final String NORMAL_THEME_KEY = "io.flutter.embedding.android.NormalTheme";

    public final Activity activity;

    public StartupHelper(Activity activity) {
        this.activity = activity;
    }

    public void install() {
        switchToNormalTheme(activity);
    }

    /** Applies the normal theme; with no such meta-data the launch theme stays. */
    static void switchToNormalTheme(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager()
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            int theme = metaData != null ? metaData.getInt(NORMAL_THEME_KEY, 0) : 0;
            if (theme != 0) {
                activity.setTheme(theme);
            }
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.report(e);
        }
    }
}
