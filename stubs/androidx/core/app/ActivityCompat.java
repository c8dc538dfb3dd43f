/*
 * Stand-in for androidx.core's ActivityCompat, which is served only as an AAR: the permission
 * request, handed on to the platform Activity.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Always uses the platform call, which needs API 23; androidx also serves older platforms.
        activity.requestPermissions(permissions, requestCode);
    }
}
