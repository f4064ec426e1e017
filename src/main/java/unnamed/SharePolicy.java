package unnamed;

/**
 * The normal pool ("普通池"): ads kept per position key. query true only looks at an ad; false
 * takes it (adds a reference).
 */
public interface SharePolicy extends AdCache {
    BaseAdLoader findFirstCache(String positionKey);

    BaseAdLoader findCacheForPlacement(String positionKey, boolean query);

    BaseAdLoader getCachedByPosition(String positionKey);

    BaseAdLoader getCachedLoader(String positionKey);

    void putCache(String positionKey, BaseAdLoader loader);

    BaseAdLoader queryNormalAd(String positionKey, BaseAdLoader current, boolean allowLowEcpm, boolean query);

    /**
     * The array form has no query flag.
     */
    BaseAdLoader[] queryNormalAds(String positionKey, BaseAdLoader current, boolean allowLowEcpm);
}
