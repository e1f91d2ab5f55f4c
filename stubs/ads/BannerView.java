// Stand-in for the banner-ad SDK's banner view. It shows and fetches no ad: it only holds the
// banner's place on screen at the size it is given.
package ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class BannerView extends View {
    public BannerView(Context context) {
        super(context);
    }

    // There is no ad service to ask for this unit.
    public void setAdUnitId(String adUnitId) {
    }

    // The slot takes the size in dp, converted to pixels with the display density.
    public void setAdSize(BannerSize size) {
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(Math.round(size.widthDp * density),
                Math.round(size.heightDp * density)));
    }

    // Fetches nothing: there is no ad service behind this stand-in.
    public void load(BannerRequest request) {
    }
}
