/*
 * Stand-in for androidx.core's ActivityCompat, which no registry here serves: hands on to the
 * platform's permission request.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
