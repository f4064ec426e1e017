package unnamed;

/**
 * The shared pool ("共享池"): ads kept per position type and shared between positions; a search
 * prefers ads of the same physical or virtual position. query true only looks at an ad; false
 * takes it.
 */
public interface CachePolicy extends AdCache {
    /**
     * With query true the ad stays in the pool; with false it is taken, and a second search may
     * not find it.
     */
    BaseAdLoader findCacheByIds(String positionType, String sceneId, String vAdPosId, boolean query);

    BaseAdLoader findShareCache(String positionType, String sceneId, String vAdPosId, boolean query);

    BaseAdLoader getSharedCache(String positionType, String sceneId, String vAdPosId, boolean query);

    BaseAdLoader findPoolCache(String positionType, String sceneId, String vAdPosId);

    /**
     * These checks take a position key as well as the type, where the searches take scene and
     * virtual position ids.
     */
    boolean hasCacheFor(String positionKey, String positionType);

    boolean hasSharedCache(String positionKey, String positionType);

    boolean hasSharedCacheFor(String positionType, String sceneId, String vAdPosId);

    BaseAdLoader querySharedAd(String positionType, String sceneId, String vAdPosId, BaseAdLoader current,
                               boolean allowLowEcpm, boolean query);

    /**
     * Returns every matching ad rather than one, and has no query flag.
     */
    BaseAdLoader[] querySharedAds(String positionType, String sceneId, String vAdPosId, BaseAdLoader current,
                                  boolean allowLowEcpm);
}
