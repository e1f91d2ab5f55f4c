// Stand-in for the banner-ad SDK's ad request. Nothing is ever sent.
package ads;

import adrequest.RequestBuilder;

public final class BannerRequest {
    public BannerRequest(RequestBuilder builder) {
    }
}
