// Stand-in for the banner-ad SDK's banner size: a width and height in dp.
package ads;

public final class BannerSize {
    public static final BannerSize invalidSize = new BannerSize(0, 0);

    public final int widthDp, heightDp;
    public boolean adaptive;

    public BannerSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
