// Stand-in for the banner-ad SDK's initialisation listener; no ad service ever calls it.
package adsinit;

public final class InitListener {
    public InitListener(AdsSettingManager manager, int kind) {
    }
}
