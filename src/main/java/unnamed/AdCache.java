/*
 * Keyed by ad unit, holds sorted sets of AdCacheEntry that loaders are added to, merged from
 * another cache, listed, described and looked up again as a loader.
 */
package unnamed;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;

public interface AdCache {

    Collection<? extends SortedSet<AdCacheEntry>> getAllCaches();

    String describePool(String adUnit);

    Set<AdCacheEntry> getAds(String adUnit);

    void putAd(String adUnit, BaseAdLoader loader);

    void mergeFrom(String adUnit, AdCache sourceCache);

    BaseAdLoader getAd(String positionId, String slotId, int aPosition);
}
