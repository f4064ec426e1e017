/*
 * Prefixes each position type with AD_POOL_HIGH_ECPM_ and hands the work to the CachePool methods,
 * so every lookup, add, count and merge for a type lands on the same prefixed key. The single-ad
 * lookups funnel through search, whose query flag decides whether the ad is only looked at or
 * taken out.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * The high-eCPM pool, keyed by position type under the prefix AD_POOL_HIGH_ECPM_.
 */
public class HighEcpmPoolPolicy extends CachePool implements HighEcpmCachePolicy {
    public static final String PREFIX = "AD_POOL_HIGH_ECPM_";

    public HighEcpmPoolPolicy() {
        // Only the no-argument constructor tags the log name; the named one keeps what super(name)
        // sets.
        this.logTag += "$高价广告池";
    }

    public HighEcpmPoolPolicy(String name) {
        super(name);
    }

    public final BaseAdLoader search(String positionType, boolean query, BaseAdLoader current) {
        // A non-null current both joins the query and turns on multiple; findCache and
        // getCachedByType pass null, so their searches never set it.
        return searchHighPriority(CacheQuery.Builder.forKey(PREFIX + positionType).consume(!query).loader(current)
                .multiple(current != null).build());
    }

    @Override
    public BaseAdLoader findCache(String positionType, boolean query) {
        return search(positionType, query, null);
    }

    @Override
    public BaseAdLoader getCachedByType(String positionType, boolean query) {
        return search(positionType, query, null);
    }

    @Override
    public void addCache(String positionType, BaseAdLoader loader) {
        addToCache(PREFIX + positionType, loader);
    }

    @Override
    public boolean hasCache(String positionType) {
        return hasCacheFor(PREFIX + positionType);
    }

    @Override
    public int getCacheCount(String positionType, boolean ignoreBidding) {
        return countCache(PREFIX + positionType, ignoreBidding);
    }

    @Override
    public BaseAdLoader queryHighEcpmAd(String positionType, BaseAdLoader current, boolean allowLowEcpm, boolean query) {
        return above(search(positionType, query, current), current, allowLowEcpm);
    }

    @Override
    public BaseAdLoader[] queryHighEcpmAds(String positionType, BaseAdLoader current, boolean allowLowEcpm) {
        // Unlike queryHighEcpmAd, this always consumes; there is no look-only variant for the
        // list.
        return above(getCachedAds(CacheQuery.Builder.forKey(PREFIX + positionType).consume(true).loader(current)
                .multiple(true).build()), current, allowLowEcpm);
    }

    @Override
    public Collection<? extends SortedSet<AdCacheEntry>> getAllCaches() {
        return getAllPoolSets();
    }

    @Override
    public Set<AdCacheEntry> getAds(String positionType) {
        return peekPoolSet(PREFIX + positionType);
    }

    @Override
    public void putAd(String positionType, BaseAdLoader loader) {
        addToCache(PREFIX + positionType, loader);
    }

    @Override
    public void mergeFrom(String positionType, AdCache sourceCache) {
        // The source is asked with the bare position type, while the ads land under this pool's
        // prefixed key.
        transferCache(PREFIX + positionType, sourceCache.getAds(positionType));
    }

    @Override
    public BaseAdLoader getAd(String positionType, String sessionId, int cacheType) {
        return findBySession(PREFIX + positionType, sessionId, cacheType);
    }
}
