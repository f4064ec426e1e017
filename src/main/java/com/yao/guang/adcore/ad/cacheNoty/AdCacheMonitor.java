package com.yao.guang.adcore.ad.cacheNoty;

import unnamed.AdLog;

/**
 * The monitor of cached high-value ads that were not shown, switched by the global config's
 * cacheSwitch (see AdCacheEventSubscriber).
 */
public class AdCacheMonitor {
    public boolean initialized;
    public boolean running;

    public void init() {
        initialized = true;
    }

    /**
     * start does not check initialized, so it can run before init.
     */
    public void start() {
        running = true;
        AdLog.debug("ygsdk_AD_CACHE_NOTIFY", "后台【开启】 高价广告未展示通知开关");
    }

    public void stop() {
        running = false;
    }

    /**
     * Only clears initialized. running stays as it was until stop.
     */
    public void release() {
        initialized = false;
    }
}
