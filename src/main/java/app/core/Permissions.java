package app.core;

import android.app.Activity;
import android.content.Context;

/** Runtime permission checks and requests. */
public final class Permissions {
    private Permissions() {
    }

    /** 0 when the permission is granted to this app, -1 otherwise. */
    public static int checkSelf(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    /** Asks the user; the answer arrives in the activity's onRequestPermissionsResult with this code. */
    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
