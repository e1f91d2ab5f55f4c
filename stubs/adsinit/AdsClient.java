// Stand-in for the banner-ad SDK's client: there is no ad service to register with.
package adsinit;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.Ra;

public final class AdsClient {
    public void registerInitListener(InitListener listener) throws RemoteException {
    }

    public void registerAdapters(Ra adapters) throws RemoteException {
    }
}
