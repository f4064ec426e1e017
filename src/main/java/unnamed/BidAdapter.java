package unnamed;

/**
 * The bidding adapters of the networks.
 */
public class BidAdapter {
    /**
     * The adapter that won a bid: its name and platform.
     */
    public static class Info {
        /**
         * All three are null until assigned, and the getters return them as they are.
         */
        public String name;
        public String platformId;
        public String platformName;

        public String getName() {
            return name;
        }

        public String getPlatformId() {
            return platformId;
        }

        public String getPlatformName() {
            return platformName;
        }
    }
}
