/*
 * Adapts CachePool to the SharePolicy and AdCache interfaces. Each lookup goes through search,
 * which builds one CacheQuery for the position key, and each store goes to addToCache. The lookups
 * differ only in the query flag and in whether a current loader is passed; queryNormalAd and
 * queryNormalAds then pass their results through above together with the current loader and
 * allowLowEcpm.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

/**
 * The normal pool ("普通池"), keyed by position key. A worker's temporary pool is one too: it is
 * built with temporary set, which lifts the bid cache limit, and is merged into the shared
 * instance after the load.
 */
public class SharePoolPolicy extends CachePool implements SharePolicy {

    public SharePoolPolicy() {
        // The default pool adds its own suffix to the inherited log tag; the named constructor
        // keeps the tag CachePool gives it.
        this.logTag += "$普通广告池";
    }

    public SharePoolPolicy(String name, boolean temporary) {
        super(name);
        this.poolDisabled = temporary;
    }

    public final BaseAdLoader search(String key, boolean query, BaseAdLoader current) {
        // consume is the negation of query, so true only looks and false takes, and multiple is on
        // only when a current loader is given; for example, search(k, false, null) builds
        // consume=true, multiple=false.
        return searchHighPriority(CacheQuery.Builder.forKey(key).consume(!query).loader(current)
                .multiple(current != null).build());
    }

    @Override
    public BaseAdLoader findFirstCache(String positionKey) {
        // Always takes the ad it finds (query false).
        return search(positionKey, false, null);
    }

    @Override
    public BaseAdLoader findCacheForPlacement(String positionKey, boolean query) {
        return search(positionKey, query, null);
    }

    @Override
    public BaseAdLoader getCachedByPosition(String positionKey) {
        // This lookup and getCachedLoader build the same query, so they return the same loader.
        return search(positionKey, true, null);
    }

    @Override
    public BaseAdLoader getCachedLoader(String positionKey) {
        return search(positionKey, true, null);
    }

    @Override
    public void putCache(String positionKey, BaseAdLoader loader) {
        addToCache(positionKey, loader);
    }

    @Override
    public BaseAdLoader queryNormalAd(String positionKey, BaseAdLoader current, boolean allowLowEcpm, boolean query) {
        // The search result goes to above even when it is null, along with current and
        // allowLowEcpm.
        return above(search(positionKey, query, current), current, allowLowEcpm);
    }

    @Override
    public BaseAdLoader[] queryNormalAds(String positionKey, BaseAdLoader current, boolean allowLowEcpm) {
        // Unlike queryNormalAd, this always takes the ads and always asks for multiple entries,
        // whatever current is.
        return above(getCachedAds(CacheQuery.Builder.forKey(positionKey).consume(true).loader(current)
                .multiple(true).build()), current, allowLowEcpm);
    }

    @Override
    public Collection<? extends SortedSet<AdCacheEntry>> getAllCaches() {
        return getAllPoolSets();
    }

    @Override
    public Set<AdCacheEntry> getAds(String positionKey) {
        return peekPoolSet(positionKey);
    }

    @Override
    public void putAd(String positionKey, BaseAdLoader loader) {
        addToCache(positionKey, loader);
    }

    @Override
    public void mergeFrom(String positionKey, AdCache sourceCache) {
        // Fetches the other cache's set for this one key through its getAds and passes it to
        // transferCache.
        transferCache(positionKey, sourceCache.getAds(positionKey));
    }

    @Override
    public BaseAdLoader getAd(String positionKey, String sessionId, int cacheType) {
        // Matches by session id and cache type instead of using the priority search.
        return findBySession(positionKey, sessionId, cacheType);
    }
}
