/*
 * Keeps fallback ("bottom") pool ads in the shared CachePool storage. It keeps them apart from
 * other pools by prefixing each position id with "AD_POOL_BOTTOM_". Every BottomCachePolicy method
 * builds that key and hands off to a CachePool helper for counting, storing, searching, removing
 * or transferring. Lookups go through CacheQuery: consume(true) takes an ad and consume(false)
 * only looks at it. When a pool for a type empties, control passes to BottomAdPoolManager to
 * refill.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 指定广告位兜底池广告缓存池 仅容纳兜底池广告
 */
public final class BottomAdPoolCache extends CachePool implements BottomCachePolicy {

    /**
     * Tags this pool's log output by appending to the inherited logTag; the suffix constructor
     * leaves logTag as the superclass sets it.
     */
    public BottomAdPoolCache() {
        this.logTag += "$兜底广告池";
    }

    public BottomAdPoolCache(String fileNameSuffix) {
        super(fileNameSuffix);
    }

    /**
     * Ignores adPositionType because the manager rechecks every configured type, and its
     * requesting and delayed-retry guards stop a second concurrent fill.
     */
    @Override
    public void onPoolEmpty(int adPositionType) {
        AdLog.d(logTag, "缓存过期后，对应类型的池子为空，补充兜底池填充时机");
        BottomAdPoolManager.getInstance().loadConfigThenStart();
    }

    @Override
    public boolean isAllBidding() {
        return false;
    }

    @Override
    public int getPoolCount(String adPositionId, boolean isUseCache) {
        // BottomAdPoolManager passes the ad position type as a string here, so type 3 is counted
        // under "AD_POOL_BOTTOM_3".
        String key = "AD_POOL_BOTTOM_" + adPositionId;
        return countCache(key, isUseCache);
    }

    @Override
    public String describePool(String adPositionId) {
        String key = "AD_POOL_BOTTOM_" + adPositionId;
        StringBuilder sb = new StringBuilder("兜底广告池");
        ConcurrentSkipListSet<AdCacheEntry> pool = pools.get(key);
        // With no pool under the key, only the label is returned.
        if (pool != null) {
            sb.append("key:").append(key).append(",");
            for (AdCacheEntry item : pool) {
                BaseAdLoader ad = item.loader;
                String id = ad.getPositionId();
                sb.append(id).append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public Set<AdCacheEntry> getAds(String key) {
        return peekPoolSet("AD_POOL_BOTTOM_" + key);
    }

    @Override
    public BaseAdLoader getPool(String adPositionId) {
        // Takes the top-priority ad with no reference loader and the cache flag off.
        return createPool(adPositionId, null, false);
    }

    @Override
    public BaseAdLoader createPool(String adPositionId, @Nullable BaseAdLoader loader, boolean isUseCache) {
        String bottomAdPoolKey = "AD_POOL_BOTTOM_" + adPositionId;
        return searchHighPriority(CacheQuery.Builder
                .forKey(bottomAdPoolKey)
                .consume(true)
                .loader(loader)
                .useCache(isUseCache)
                .build());
    }

    @Override
    public void putAd(String adPositionId, BaseAdLoader adLoader) {
        storePool(adPositionId, adLoader);
    }

    public void storePool(String adPositionId, BaseAdLoader adLoader) {
        // Marks the loader as a bottom-pool ad before it enters the pool.
        adLoader.setBottomState();
        String bottomAdPoolKey = "AD_POOL_BOTTOM_" + adPositionId;
        addToCache(bottomAdPoolKey, adLoader);
    }

    @Override
    public BaseAdLoader[] createPools(String bidPositionId, @Nullable BaseAdLoader loader, boolean isUseCache) {
        String key = "AD_POOL_BOTTOM_" + bidPositionId;
        // multiple(true) asks for a batch rather than one ad, with no include or exclude
        // filtering.
        return getCachedAds(CacheQuery.Builder
                .forKey(key)
                .consume(true)
                .includeFilter(null)
                .excludeFilter(null)
                .loader(loader)
                .useCache(isUseCache)
                .multiple(true)
                .build());
    }

    @Override
    public BaseAdLoader openPool(String bidPositionId) {
        String key = "AD_POOL_BOTTOM_" + bidPositionId;
        // consume(false) looks at the top ad without taking it, unlike createPool.
        return searchHighPriority(CacheQuery.Builder
                .forKey(key)
                .consume(false)
                .build());
    }

    @Override
    public void mergeFrom(String adPositionId, AdCache baseAdLoaderAdCache) {
        String bottomAdPoolKey = "AD_POOL_BOTTOM_" + adPositionId;
        // Pulls the other cache's ads for the same position id and moves them under the bottom
        // key.
        transferCache(bottomAdPoolKey, baseAdLoaderAdCache.getAds(adPositionId));
    }

    @Override
    public void addPoolItem(String adPositionId, BaseAdLoader adLoader) {
        String bottomAdPoolKey = "AD_POOL_BOTTOM_" + adPositionId;
        // Removes the loader from the bottom pool under its prefixed key.
        removeFromCache(bottomAdPoolKey, adLoader);
    }

    @Override
    public BaseAdLoader getAd(String adPositionId, String sessionId, int adPositionType) {
        String bottomAdPoolKey = "AD_POOL_BOTTOM_" + adPositionId;
        return findBySession(bottomAdPoolKey, sessionId, adPositionType);
    }

    @Override
    public Collection<? extends SortedSet<AdCacheEntry>> getAllCaches() {
        return getAllPoolSets();
    }

}
