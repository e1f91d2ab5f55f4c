// Stand-in for the support library's permission request; it hands on to the framework, which
// answers in onRequestPermissionsResult.
package coreapp;

import android.app.Activity;

public final class ActivityPermissions {
    public static void request(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
