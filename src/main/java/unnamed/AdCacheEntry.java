package unnamed;

import android.os.SystemClock;

/**
 * A loaded ad in a cache pool (also called CacheItem). Pools keep entries sorted: higher eCPM
 * first, then the earlier entry; an entry equals only an entry of the same loader.
 */
public class AdCacheEntry implements Comparable<AdCacheEntry> {
    public static final long DEFAULT_CACHE_MILLIS = 30 * 60_000L;

    public final BaseAdLoader loader;
    public final long enterTime;

    public AdCacheEntry(BaseAdLoader loader) {
        this.loader = loader;
        // Used only for ordering entries; elapsedRealtime keeps counting in deep sleep.
        this.enterTime = SystemClock.elapsedRealtime();
    }

    public static AdCacheEntry of(BaseAdLoader loader) {
        return new AdCacheEntry(loader);
    }

    /**
     * True once the ad has been loaded longer than its worker lets ads stay cached.
     */
    public static boolean isExpired(BaseAdLoader loader) {
        long loadedAt = loader.getReportData().getFinishTime();
        // An ad with no finish time yet is never expired.
        if (loadedAt <= 0) {
            return false;
        }
        AdWorker worker = loader.getCachedAd();
        long limit = worker != null ? worker.getCacheExpire() : DEFAULT_CACHE_MILLIS;
        // getFinishTime must come from SystemClock.uptimeMillis for this difference to mean
        // anything. With the 30-minute default, an ad finished at uptime 1,000,000 expires after
        // 2,800,000.
        return SystemClock.uptimeMillis() - loadedAt > limit;
    }

    /**
     * True for an ad that came from, or was loaded for, a cache pool.
     */
    public static boolean isCacheable(BaseAdLoader loader) {
        return loader.isCachedAd() || loader.isPrefetchFlag() || loader.isHighEcpmPosition();
    }

    public long getEnterTime() {
        return enterTime;
    }

    public boolean isExpired() {
        return isExpired(loader);
    }

    @Override
    public int compareTo(AdCacheEntry other) {
        // The same loader compares equal, so a sorted pool holds each loader once.
        if (loader == other.loader) {
            return 0;
        }
        // Arguments reversed so the higher eCPM sorts first.
        int byEcpm = Double.compare(other.loader.getEcpmValue(), loader.getEcpmValue());
        if (byEcpm != 0) {
            return byEcpm;
        }
        if (enterTime != other.enterTime) {
            return enterTime < other.enterTime ? -1 : 1;
        }
        // Keeps distinct loaders with equal eCPM and time from comparing equal in a sorted pool.
        return Integer.compare(System.identityHashCode(loader), System.identityHashCode(other.loader));
    }

    @Override
    public String toString() {
        return loader.getPositionId() + "(" + loader.getEcpmValue() + ")";
    }
}
