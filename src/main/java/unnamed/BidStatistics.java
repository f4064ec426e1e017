package unnamed;

/**
 * The bid statistics of auto strategy loads: a loader's bid summary, and the eCPM segment of the
 * waterfall a bid price falls in.
 */
public class BidStatistics {

    /**
     * A loader's bid outcome for its report.
     */
    public static class Summary {
        public String slotKey;
        public String slotId;
        // 1 竞价有价格，0 无价格
        public int bidResult;
        public double loseEcpm;
        public int bidType;
        public String autoStrategyId;
        public AdRequestConfig.Entry requestConfig;
    }

    /**
     * Where a bid price falls in an auto strategy's waterfall: the winning and second source and
     * price, the highest and average bid, and the source the segment was taken from.
     */
    public static class PriceSegment extends Summary {
        public String strategyId;
        public int groupIndex;
        public String winSourceId;
        public String secondSourceId;
        public double winEcpm;
        public double secondEcpm;
        public String requestId;
        public BidAdapter.Info adapter;
        public double maxEcpm;
        public double avgEcpm;
        public String maxKey;
        public String overrideKey;

        public static PriceSegment create(String strategyId, double maxEcpm, double avgEcpm, String maxKey) {
            PriceSegment segment = new PriceSegment();
            segment.strategyId = strategyId;
            // The id goes in both fields, so readers of Summary and of PriceSegment both see it.
            segment.autoStrategyId = strategyId;
            segment.maxEcpm = maxEcpm;
            segment.avgEcpm = avgEcpm;
            segment.maxKey = maxKey;
            // The highest bid is taken as the winner; the second source and price stay unset.
            segment.winSourceId = maxKey;
            segment.winEcpm = maxEcpm;
            return segment;
        }

        public String getDescription() {
            // For strategy s1, group 0, max key k at 3.0 and average 2.5 this gives
            // 策略[s1]，分层[0]，最高价[k:3.0]，均价[2.5].
            return "策略[" + strategyId + "]，分层[" + groupIndex + "]，最高价[" + maxKey + ":" + maxEcpm + "]，均价[" + avgEcpm + "]";
        }
    }

    public static Summary buildSummary(int adTypeCode, String adStyle, int posType, double ecpm, String sourceId) {
        Summary summary = new Summary();
        // For example, ad type 3, style "feed" and position type 1 give the key "3_feed_1".
        summary.slotKey = adTypeCode + "_" + adStyle + "_" + posType;
        summary.slotId = sourceId;
        // Zero or a negative eCPM counts as no price.
        summary.bidResult = ecpm > 0 ? 1 : 0;
        summary.loseEcpm = ecpm;
        return summary;
    }

    /**
     * The segment of the strategy's layer for a source's bid price; null for a negative price.
     */
    public static PriceSegment createSegment(int bidType, String strategyId, int groupIndex, double ecpm, String key) {
        // Only a negative price gives null; a price of zero still makes a segment, with bidResult
        // 0.
        if (ecpm < 0) {
            return null;
        }
        PriceSegment segment = new PriceSegment();
        segment.bidType = bidType;
        segment.strategyId = strategyId;
        segment.autoStrategyId = strategyId;
        segment.groupIndex = groupIndex;
        // The key names both the slot and the winning source.
        segment.slotId = key;
        segment.winSourceId = key;
        segment.winEcpm = ecpm;
        segment.bidResult = ecpm > 0 ? 1 : 0;
        return segment;
    }
}
