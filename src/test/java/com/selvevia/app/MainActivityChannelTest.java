/*
 * Checks the channel methods MainActivity answers besides entertainmentFetch, each by starting an
 * activity through ChannelHarness, delivering one call and reading the recorded replies.
 * Robolectric shadows stand in for the device: tests set UI mode, features, notification state,
 * permissions and activity resolution on them before a call, and read started intents and
 * permission requests from them afterwards. restartApp is run under a SecurityManager that refuses
 * System.exit, so the JVM survives and the failed exit shows up as a second reply.
 */
package com.selvevia.app;

import static com.selvevia.app.ChannelHarness.call;
import static com.selvevia.app.ChannelHarness.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.selvevia.app.ChannelHarness.Answer;
import com.selvevia.app.ChannelHarness.Replies;

import java.security.Permission;
import java.security.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The app channel's start, restart, TV, notification, settings and secure-environment jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelTest {
    /**
     * Used both as the expected permission request and as the permissions passed back in each
     * result.
     */
    private static final String[] POST = {"android.permission.POST_NOTIFICATIONS"};

    @Test
    public void startPutsConscryptFirstAndRegistersTheChannel() {
        // Removed first, so Conscrypt at index 0 afterwards shows the activity start put it there
        // rather than an earlier test.
        Security.removeProvider("Conscrypt");
        MainActivity activity = start();
        assertEquals("Conscrypt", Security.getProviders()[0].getName());
        // Unknown and null method names both get exactly one notImplemented reply.
        assertEquals("notImplemented", call(activity, "noSuchMethod", null).only().kind());
        assertEquals("notImplemented", call(activity, null, null).only().kind());
    }

    /** Turns System.exit into a SecurityException, so the test JVM outlives restartApp. */
    private static final class NoExit extends SecurityManager {
        /**
         * Both permission checks are empty, so with this manager installed everything except exit
         * is allowed.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkPermission(Permission permission, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // The exception carries the status, which the app then reports as the restart_error
            // message "exit 0".
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void restartStartsTheLaunchIntentClearingTheTaskThenExits() {
        MainActivity activity = start();
        SecurityManager previous = System.getSecurityManager();
        // Installed only around the call and restored in finally, so no other test runs under it.
        System.setSecurityManager(new NoExit());
        Replies replies;
        try {
            replies = call(activity, "restartApp", null);
        } finally {
            System.setSecurityManager(previous);
        }
        // true is sent before the exit; the exit this test refuses then ends as restart_error
        assertEquals(2, replies.all.size());
        assertEquals(new Answer("success", Boolean.TRUE, null), replies.all.get(0));
        assertEquals(new Answer("error", "restart_error", "exit 0"), replies.all.get(1));
        // The shadow records the started intent instead of launching it, so its component and
        // flags can be checked.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName(), started.getComponent().getPackageName());
        // Masking tests only these three flags and ignores any others on the intent.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(clearTask, started.getFlags() & clearTask);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restartWithoutLaunchIntentAnswersFalse() {
        MainActivity activity = start();
        // Disabling the launcher activity leaves the package with no launch intent, which the next
        // line asserts as the precondition.
        activity.getPackageManager().setComponentEnabledSetting(activity.getComponentName(),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        assertNull(activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName()));
        assertEquals(Boolean.FALSE, call(activity, "restartApp", null).only().value());
        // Answering false means nothing was started and the activity was not restarted.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tvDeviceByUiModeOrFeature() {
        MainActivity activity = start();
        // The default Robolectric UI mode is not television.
        assertEquals(Boolean.FALSE, call(activity, "isTvDevice", null).only().value());
        shadowOf(activity.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals(Boolean.TRUE, call(activity, "isTvDevice", null).only().value());
        // The mode is put back to normal, so the final true comes from the leanback feature alone.
        shadowOf(activity.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_NORMAL);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        assertEquals(Boolean.TRUE, call(activity, "isTvDevice", null).only().value());
    }

    @Test
    public void notificationStateIsTheSystemState() {
        MainActivity activity = start();
        // The channel reports whatever the notification manager says, here disabled.
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(Boolean.FALSE, call(activity, "areNotificationsEnabled", null).only().value());
    }

    @Test
    public void permissionRequestAnswersFromCode4107Once() {
        MainActivity activity = start();
        Replies denied = call(activity, "requestNotificationPermission", null);
        // No reply yet: the answer waits for onRequestPermissionsResult.
        assertTrue(denied.all.isEmpty());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(4107, request.requestCode);
        assertArrayEquals(POST, request.requestedPermissions);

        // A result with another request code is ignored and leaves the call pending.
        activity.onRequestPermissionsResult(4108, POST, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(denied.all.isEmpty());
        // The matching code with a denial answers false.
        activity.onRequestPermissionsResult(4107, POST, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(Boolean.FALSE, denied.only().value());
        // A second result for the same code adds no reply, so the pending call is cleared after
        // its first answer.
        activity.onRequestPermissionsResult(4107, POST, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(1, denied.all.size());

        // one request at a time per activity: the grant is answered on a new one
        MainActivity again = start();
        Replies granted = call(again, "requestNotificationPermission", null);
        again.onRequestPermissionsResult(4107, POST, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Boolean.TRUE, granted.only().value());
    }

    @Test
    public void permissionAlreadyGrantedAnswersAtOnce() {
        MainActivity activity = start();
        // With the permission already granted, the call answers true without asking the system.
        shadowOf(activity.getApplication()).grantPermissions(POST);
        assertEquals(Boolean.TRUE, call(activity, "requestNotificationPermission", null).only().value());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void settingsScreensOpenForThisPackage() {
        MainActivity activity = start();
        String pkg = activity.getPackageName();
        // Both settings calls reply success with a null value once the intent has been started.
        assertEquals(new Answer("success", null, null), call(activity, "openAppSettings", null).only());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:" + pkg, details.getDataString());

        assertEquals(new Answer("success", null, null), call(activity, "openNotificationSettings", null).only());
        Intent notifications = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.getAction());
        assertEquals(pkg, notifications.getStringExtra("android.provider.extra.APP_PACKAGE"));

        // no settings app to take the intent
        shadowOf(activity.getApplication()).checkActivities(true);
        // With unresolvable intents now failing, both calls answer with the settings_error code.
        assertEquals("settings_error", call(activity, "openAppSettings", null).only().value());
        assertEquals("settings_error", call(activity, "openNotificationSettings", null).only().value());
    }

    @Test
    public void secureEnvironmentIsReported() {
        // Under Robolectric the environment is reported as secure.
        assertEquals(Boolean.TRUE, call(start(), "isSecureEnvironment", null).only().value());
    }
}
