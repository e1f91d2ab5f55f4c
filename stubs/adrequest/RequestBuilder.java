// Stand-in for the banner-ad SDK's request builder. It builds no network request.
package adrequest;

public final class RequestBuilder {
    public RequestBuilder(int kind) {
    }
}
