// Stand-in for the banner-ad SDK's initialisation task: it initialises the manager.
package adsinit;

import android.content.Context;

public final class InitRunnable implements Runnable {
    private final AdsSettingManager manager;
    private final Context context;

    public InitRunnable(AdsSettingManager manager, Context context, int kind) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.initialize(context);
    }
}
