package unnamed;

/**
 * The high-eCPM pool: ads kept per position type. query true only looks at an ad; false takes it.
 */
public interface HighEcpmCachePolicy extends AdCache {
    /**
     * In HighEcpmPoolPolicy, findCache and getCachedByType run the same search.
     */
    BaseAdLoader findCache(String positionType, boolean query);

    BaseAdLoader getCachedByType(String positionType, boolean query);

    void addCache(String positionType, BaseAdLoader loader);

    boolean hasCache(String positionType);

    int getCacheCount(String positionType, boolean ignoreBidding);

    /**
     * In HighEcpmPoolPolicy, a non-null current also makes the search look for multiple ads.
     */
    BaseAdLoader queryHighEcpmAd(String positionType, BaseAdLoader current, boolean allowLowEcpm, boolean query);

    BaseAdLoader[] queryHighEcpmAds(String positionType, BaseAdLoader current, boolean allowLowEcpm);
}
