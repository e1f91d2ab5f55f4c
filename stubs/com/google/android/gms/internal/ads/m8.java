// Stand-in for the banner-ad SDK's threading flags: both are off, so the app initialises the SDK
// on its calling thread.
package com.google.android.gms.internal.ads;

public final class m8 {
    public static final m8 a = new m8(), b = new m8();

    public Boolean t() {
        return Boolean.FALSE;
    }
}
