package unnamed;

import androidx.annotation.Nullable;

/**
 * The bottom pool ("兜底池"): ads kept per position type, used when nothing else fills. getPool and
 * createPool take an ad, openPool only looks.
 */
public interface BottomCachePolicy extends AdCache {
    int getPoolCount(String positionType, boolean ignoreBidding);

    BaseAdLoader getPool(String positionType);

    /**
     * loader may be null; createPools returns several ads where createPool returns one.
     */
    BaseAdLoader createPool(String positionType, @Nullable BaseAdLoader loader, boolean ignoreBidding);

    BaseAdLoader[] createPools(String positionType, @Nullable BaseAdLoader loader, boolean ignoreBidding);

    /**
     * Only looks: the ad stays in the pool, unlike getPool and createPool.
     */
    BaseAdLoader openPool(String positionType);

    void addPoolItem(String positionType, BaseAdLoader loader);
}
