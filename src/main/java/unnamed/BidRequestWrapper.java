package unnamed;

/**
 * A network's own form of a server bid request, over the request it carries.
 */
public class BidRequestWrapper extends BidRequest {
    public final BidRequest request;

    public BidRequestWrapper(BidRequest request) {
        this.request = request;
        // Shares the wrapped request's params object; a null request leaves params null.
        this.params = request != null ? request.params : null;
    }
}
