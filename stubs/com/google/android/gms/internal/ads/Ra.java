// Stand-in for the banner-ad SDK's mediation adapter registry; it holds no adapters.
package com.google.android.gms.internal.ads;

public final class Ra {
}
