// Stand-in for the banner-ad SDK's configuration flags; every flag is off.
package adsinit;

import com.google.android.gms.internal.ads.O7;

import java.util.HashMap;
import java.util.Map;

public final class AdsConfig {
    public static final AdsConfig instance = new AdsConfig();

    public final Map<Object, Object> flags = new HashMap<>();

    private AdsConfig() {
        flags.put(O7.S9, Boolean.FALSE);
    }
}
