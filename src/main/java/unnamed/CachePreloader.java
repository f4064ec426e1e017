package unnamed;

/**
 * Refills the caches after an ad is shown: the shared pool when it is enabled, the position's own
 * pool for prefetched or still-referenced ads, and logs how the best cached ad compares.
 */
public class CachePreloader {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    public static final CachePreloader instance = new CachePreloader();
    public static final String TAG = "ygsdk_AD_LOAD";

    public static CachePreloader getInstance() {
        return instance;
    }

    public void preloadShared(AdLoaderGroup group) {
        // A null group or config logs the same message as a disabled shared pool.
        if (group == null || group.getConfig() == null || !AdConfigManager.isSharedPoolEnabled()) {
            AdLog.debug(TAG, "未开启共享池，不做展示后预加载");
            return;
        }
        AdLog.debug(TAG, "展示后预加载共享池：" + group.getConfig().getPhysicalPosId());
        AdWorker.recreate(group.getConfig()).loadShared();
    }

    public void preloadAfterShow(AdLoaderGroup group, boolean fromHighPool) {
        if (group == null || group.getConfig() == null) {
            return;
        }
        AdLog.debug(TAG, "展示后预加载：" + group.getConfig().getPhysicalPosId());
        AdWorker worker = AdWorker.recreate(group.getConfig());
        if (fromHighPool) {
            // fromHighPool selects the load that includes the high pool; otherwise only the
            // pre-cache load runs.
            worker.loadWithHighPoolAndPreCache();
        } else {
            worker.loadWithPreCache();
        }
    }

    public void compareCache(AdWorker worker) {
        // The result is only logged here.
        BaseAdLoader best = worker.selectBestAd(false, true);
        AdLog.debug(TAG, "物理位[" + worker.getPhysicalPosId() + "]缓存比价，当前最高ecpm缓存："
                + (best != null ? best.getPositionId() + "，ecpm：" + best.getEcpmValue() : "无"));
    }
}
