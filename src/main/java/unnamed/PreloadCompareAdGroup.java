package unnamed;

/**
 * A waterfall layer of a preload (shared, pre-cache or pool fill loads).
 */
public class PreloadCompareAdGroup extends CompareAdGroup {
    public PreloadCompareAdGroup(AdGroupConfig config) {
        // All behaviour comes from CompareAdGroup; nothing differs for a preload.
        super(config);
    }
}
