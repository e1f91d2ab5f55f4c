// Stand-in for the banner-ad SDK's environment type.
package com.google.android.gms.internal.ads;

public final class rt {
}
