package unnamed;

/**
 * One position config request: the product and physical position, the load session, the bid
 * settings of the load, and the callback that takes the answer (none for a background refresh).
 */
public class LoadRequest {
    public String productPosId;
    public String physicalPosId;
    public String sessionId;
    /**
     * Boxed, so it stays null until set, and "no price" differs from a price of 0.
     */
    public Double bidEcpm;
    public int loadMode;
    public int bidStrategy;
    /**
     * Null for a background refresh, where no caller waits for the answer.
     */
    public WorkerCallback callback;

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Bid strategy types are 1 and above; 0 is the plain waterfall.
     */
    public static boolean isBidStrategyType(int bidStrategyType) {
        return bidStrategyType > 0;
    }

    public static String describeType(int bidStrategyType) {
        // For example, 2 gives "Bid实时算法[2]", while 0 or a negative value gives "普通瀑布流".
        return isBidStrategyType(bidStrategyType) ? "Bid实时算法[" + bidStrategyType + "]" : "普通瀑布流";
    }

    public static class Builder {
        /**
         * One builder fills one request, and build returns that same object, so setters used after
         * build change the built request.
         */
        public final LoadRequest request = new LoadRequest();

        public Builder productPosId(String productPosId) {
            request.productPosId = productPosId;
            return this;
        }

        public Builder physicalPosId(String physicalPosId) {
            request.physicalPosId = physicalPosId;
            return this;
        }

        public Builder sessionId(String sessionId) {
            request.sessionId = sessionId;
            return this;
        }

        public Builder bidEcpm(Double bidEcpm) {
            request.bidEcpm = bidEcpm;
            return this;
        }

        public Builder loadMode(int loadMode) {
            request.loadMode = loadMode;
            return this;
        }

        public Builder bidStrategy(int bidStrategy) {
            request.bidStrategy = bidStrategy;
            return this;
        }

        public Builder callback(WorkerCallback callback) {
            request.callback = callback;
            return this;
        }

        public LoadRequest build() {
            return request;
        }
    }
}
