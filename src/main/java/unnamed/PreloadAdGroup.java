package unnamed;

/**
 * The bidding group at the head of a preload.
 */
public class PreloadAdGroup extends CacheAdGroup {
    public PreloadAdGroup(AdGroupConfig config) {
        // All behaviour comes from CacheAdGroup; this type only names the preload case.
        super(config);
    }
}
