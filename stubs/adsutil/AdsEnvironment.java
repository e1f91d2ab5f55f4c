// Stand-in for the banner-ad SDK's environment holder.
package adsutil;

import com.google.android.gms.internal.ads.rt;

public final class AdsEnvironment {
    public static final rt current = new rt();
}
