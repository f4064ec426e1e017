package unnamed;

/**
 * A network's own form of a bid result, over the result it carries.
 */
public class BidResponseWrapper extends BidResponse {
    public final BidResponse response;

    public BidResponseWrapper(BidResponse response) {
        this.response = response;
        // The values are copied once here, so later changes to the wrapped response do not show. A
        // null response leaves zeros and a null price.
        if (response != null) {
            startTime = response.startTime;
            requestTime = response.requestTime;
            responseTime = response.responseTime;
            bidEcpm = response.bidEcpm;
            bidCount = response.bidCount;
        }
    }
}
