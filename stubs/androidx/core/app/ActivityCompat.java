/*
 * Stand-in for AndroidX Core's class androidx.core.app.ActivityCompat.
 * requestPermissions hands on to the framework's Activity.requestPermissions.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
