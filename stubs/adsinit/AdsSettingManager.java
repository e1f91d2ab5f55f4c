// Stand-in for the banner-ad SDK's settings manager: it only records that the SDK was initialised.
package adsinit;

import android.content.Context;
import android.os.RemoteException;

public final class AdsSettingManager {
    private static final AdsSettingManager instance = new AdsSettingManager();

    public final Object initLock = new Object();
    public final Object clientLock = new Object();
    public boolean initializing, initialized;
    public AdsClient client;

    public static AdsSettingManager getInstance() {
        return instance;
    }

    public void attach(Context context) throws RemoteException {
        if (client == null) {
            client = new AdsClient();
        }
    }

    public void initialize(Context context) {
        synchronized (initLock) {
            initialized = true;
            initializing = false;
        }
    }
}
