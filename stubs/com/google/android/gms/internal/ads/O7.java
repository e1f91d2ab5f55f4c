// Stand-in for the banner-ad SDK's flag loader and the key of its executor flag.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class O7 {
    public static final String S9 = "S9";

    // The stand-in has no remote flags to load.
    public static void a(Context context) {
    }
}
