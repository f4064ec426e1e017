package unnamed;

/**
 * The bid a bid-mode load (AdWorker.loadWithBid) runs against: when the bid started, was
 * requested and answered, its price and the number of bids.
 */
public class BidResponse {
    public long startTime;
    public long requestTime;
    public long responseTime;
    /**
     * Boxed: null means no price was set, which is not the same as 0. The times and count start at
     * 0.
     */
    public Double bidEcpm;
    public int bidCount;

    public long getStartTime() {
        return startTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public Double getBidEcpm() {
        return bidEcpm;
    }

    public int getBidCount() {
        return bidCount;
    }
}
