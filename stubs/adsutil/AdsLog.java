// Stand-in for the banner-ad SDK's logger; it writes to android.util.Log.
package adsutil;

import android.util.Log;

public final class AdsLog {
    private static final String TAG = "Ads";

    public static void error(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void debug(String message) {
        Log.d(TAG, message);
    }
}
