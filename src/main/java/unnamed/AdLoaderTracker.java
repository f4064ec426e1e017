package unnamed;

/**
 * Logs the loaders built for a physical position, and the bidding group they were bound to.
 */
public class AdLoaderTracker {
    /**
     * Logged only while AdLog debug logging is on, because track writes through AdLog.debug.
     */
    public static final String TAG = "ygsdk_AD_LOAD";
    public final String physicalPosId;

    public AdLoaderTracker(String physicalPosId) {
        this.physicalPosId = physicalPosId;
    }

    public void track(BaseAdLoader loader) {
        AdLog.debug(TAG, "物理位[" + physicalPosId + "]构建代码位[" + loader.getPositionId() + "]，广告源["
                + loader.getAdSource().getName() + "]，ecpm[" + loader.getEcpmValue() + "]");
    }

    public void bindGroup(BiddingCompareAdGroup group, String physicalPosId) {
        if (group == null) {
            return;
        }
        // Walks the chain from firstLoader through getNextLoader until null, logging each loader
        // in order. A null group logs nothing.
        for (BaseAdLoader loader = group.firstLoader; loader != null; loader = loader.getNextLoader()) {
            track(loader);
        }
    }
}
