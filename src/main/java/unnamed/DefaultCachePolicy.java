/*
 * Gives the shared ad pool a CachePolicy face by routing every lookup and store to the inherited
 * CachePool under SHARE_PREFIX plus the position type. Lookups go through search, which builds a
 * CacheQuery that includes the scene id and excludes the virtual position id. That query consumes
 * the entry it finds unless the caller only queries. The two query methods also pass their results
 * through above, with the current loader and the low-eCPM flag.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * The shared pool ("共享池"), keyed by position type under the prefix AD_CODE_SHARE_POOL_; when the
 * config lets a scene share, a search matches the physical or virtual position.
 */
public class DefaultCachePolicy extends CachePool implements CachePolicy {

    public DefaultCachePolicy() {
        // Suffixes the inherited log tag so that this pool's log lines can be told apart.
        this.logTag += "$共享广告池";
    }

    public final BaseAdLoader search(String positionType, String sceneId, String vAdPosId, boolean query,
                                     BaseAdLoader current) {
        // The consume flag is the inverse of query; passing a current loader also switches the
        // query to multiple matches, while null keeps it single.
        return searchHighPriority(CacheQuery.Builder.forKey(SHARE_PREFIX + positionType).consume(!query)
                .includeFilter(sceneId).excludeFilter(vAdPosId).loader(current).multiple(current != null).build());
    }

    @Override
    public BaseAdLoader findCacheByIds(String positionType, String sceneId, String vAdPosId, boolean query) {
        // This finder and the next two behave identically, each forwarding to search with no
        // current loader.
        return search(positionType, sceneId, vAdPosId, query, null);
    }

    @Override
    public BaseAdLoader findShareCache(String positionType, String sceneId, String vAdPosId, boolean query) {
        return search(positionType, sceneId, vAdPosId, query, null);
    }

    @Override
    public BaseAdLoader getSharedCache(String positionType, String sceneId, String vAdPosId, boolean query) {
        return search(positionType, sceneId, vAdPosId, query, null);
    }

    @Override
    public BaseAdLoader findPoolCache(String positionType, String sceneId, String vAdPosId) {
        // This lookup always consumes, unlike the finders that take a query flag.
        return search(positionType, sceneId, vAdPosId, false, null);
    }

    @Override
    public boolean hasCacheFor(String positionKey, String positionType) {
        // The same key serves as both the include filter and the exclude filter.
        return hasCache(SHARE_PREFIX + positionType, positionKey, positionKey);
    }

    @Override
    public boolean hasSharedCache(String positionKey, String positionType) {
        return hasCacheFor(positionKey, positionType);
    }

    @Override
    public boolean hasSharedCacheFor(String positionType, String sceneId, String vAdPosId) {
        return hasCache(SHARE_PREFIX + positionType, sceneId, vAdPosId);
    }

    @Override
    public BaseAdLoader querySharedAd(String positionType, String sceneId, String vAdPosId, BaseAdLoader current,
                                      boolean allowLowEcpm, boolean query) {
        // The current loader goes both into the search and into the above filter.
        return above(search(positionType, sceneId, vAdPosId, query, current), current, allowLowEcpm);
    }

    @Override
    public BaseAdLoader[] querySharedAds(String positionType, String sceneId, String vAdPosId, BaseAdLoader current,
                                         boolean allowLowEcpm) {
        // Unlike querySharedAd, this always consumes and always asks for multiple entries.
        return above(getCachedAds(CacheQuery.Builder.forKey(SHARE_PREFIX + positionType).consume(true)
                .includeFilter(sceneId).excludeFilter(vAdPosId).loader(current).multiple(true).build()),
                current, allowLowEcpm);
    }

    @Override
    public Collection<? extends SortedSet<AdCacheEntry>> getAllCaches() {
        return getAllPoolSets();
    }

    @Override
    public Set<AdCacheEntry> getAds(String positionType) {
        return peekPoolSet(SHARE_PREFIX + positionType);
    }

    @Override
    public void putAd(String positionType, BaseAdLoader loader) {
        addToCache(SHARE_PREFIX + positionType, loader);
    }

    @Override
    public void mergeFrom(String positionType, AdCache sourceCache) {
        // Moves the source cache's ads of the same position type under this pool's shared key.
        transferCache(SHARE_PREFIX + positionType, sourceCache.getAds(positionType));
    }

    @Override
    public BaseAdLoader getAd(String positionType, String sessionId, int cacheType) {
        return findBySession(SHARE_PREFIX + positionType, sessionId, cacheType);
    }
}
