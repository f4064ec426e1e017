package unnamed;

/**
 * Ad request settings held by AdManager.
 */
public class AdRequestConfig {
    public interface AdLoadListener {
    }

    /**
     * The bid request of a source: its id and the price range it asked for.
     */
    public static class Entry {
        /**
         * Fields and getters hold the same values; a field never set reads as null or 0.0.
         */
        public String sourceId;
        /**
         * Nothing here checks that minEcpm is not above maxEcpm.
         */
        public double minEcpm;
        public double maxEcpm;

        public String getSourceId() {
            return sourceId;
        }

        public double getMinEcpm() {
            return minEcpm;
        }

        public double getMaxEcpm() {
            return maxEcpm;
        }
    }

    /**
     * Why a bid lost, and the price range it lost in.
     */
    public static class Extra {
        public String reason;
        /**
         * The range is kept exactly as given, with no order check between rangeMin and rangeMax.
         */
        public double rangeMin;
        public double rangeMax;

        public String getReason() {
            return reason;
        }

        public double getRangeMin() {
            return rangeMin;
        }

        public double getRangeMax() {
            return rangeMax;
        }
    }
}
