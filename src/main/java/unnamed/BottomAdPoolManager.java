/*
 * Keeps the fallback ad pools topped up to per-type minimums from server config. onConfigLoaded
 * stores the config, records the configured types, raises maxRetryCount and calls startLoad;
 * loadConfigThenStart refetches an expired config first. startLoad flattens the config into a list
 * that fillPool and fillNext walk one item at a time: each item is either skipped or starts an
 * AdWorker load whose success or failure callback continues with the rest. When the list runs out,
 * checkFillFinished either resets the retry count or schedules a 30-second delayed pass, bounded
 * by maxRetryCount. The requesting flag, delayFillPending and the lock-guarded in-flight counts
 * keep passes from overlapping or over-requesting.
 */
package unnamed;

import android.app.Application;

import com.yao.guang.adcore.ad.data.BottomAdPoolConfig;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class BottomAdPoolManager {

    /**
     * Eagerly created single instance, returned by getInstance and called by the pool cache when a
     * pool empties.
     */
    public static final BottomAdPoolManager INSTANCE = new BottomAdPoolManager();
    /**
     * Stays null until onConfigLoaded gets a non-null bean; startLoad refuses to run while it is
     * null.
     */
    public BottomAdPoolConfig config;
    /**
     * Set when a delayed task is posted and cleared as it starts, so startLoad returns early in
     * between.
     */
    public boolean delayFillPending = false; // 防止多次启动延时任务

    /**
     * Counts consecutive failed fill checks; reset to 0 when all types reach their minimum or the
     * limit is hit.
     */
    public final AtomicInteger retryCount = new AtomicInteger(0); //延时重试次数

    /**
     * Guards only cacheCounts.
     */
    public final ReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Holds types from the success configs only; rebuilt on each config load and scanned by
     * checkFillFinished.
     */
    public final Set<Integer> positionTypes = new HashSet<>();

    //最大重试次数 至少为2
    public int maxRetryCount = 2;

    //统计各广告类型正在填充中的广告数量
    public final Map<String, Integer> cacheCounts = new HashMap<>();
    /**
     * True from the start of a pass with items until its list runs out, so startLoad will not
     * begin a second pass.
     */
    public final AtomicBoolean requesting = new AtomicBoolean(false);

    public static BottomAdPoolManager getInstance() {
        return INSTANCE;
    }

    /**
     * Guards run in order: missing config, pass in progress, delayed retry pending; each logs and
     * returns.
     */
    public void startLoad() {
        if (config == null) {
            AdLog.warn("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "兜底池广告配置获取失败，无法启动");
            return;
        }
        if (isRequesting()) {
            AdLog.warn("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "兜底池广告正在请求中，不需要重复启动");
            return;
        }

        if (isDelayFillPending()) {
            AdLog.warn("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "兜底池广告正在延时重试等待中，不需要重复启动");
            return;
        }

        // Builds a fresh list each time, because fillNext removes items from it as it goes.
        List<BottomAdPoolConfig.BottomAdPoolConfigItem> bottomAdPoolItems = collectPoolItems(config);

        if (!bottomAdPoolItems.isEmpty()) {
            fillPool(bottomAdPoolItems);
        } else {
            AdLog.warn("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "未启用兜底池功能，配置兜底池列表为空");
        }
    }

    public void loadConfigThenStart() {
        if (isConfigExpired()) {
            AdLog.warn("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "兜底池配置已过期，重新请求服务器配置");
            // Both callbacks call startLoad, so a failed fetch still fills using the config
            // already held; the fetched list is not used here.
            HighEcpmPoolManager.getInstance().fetchConfigFromServer(new DataCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
                @Override
                public void onFailure(String msg) {
                    startLoad();
                }

                @Override
                public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> ignore) {
                    startLoad();
                }
            });
        } else {
            startLoad();
        }
    }

    //延时重试兜底广告填充
    public final void scheduleDelayedFill(long delayMillis) {
        // Set before posting so that any startLoad during the wait returns early.
        delayFillPending = true;
        ThreadUtil.postDelayed(this::runDelayedFill, delayMillis);
        AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "延时填充兜底池任务已添加，延时：" + delayMillis / 1000 + "秒");
    }

    private void runDelayedFill() {
        // Cleared first; otherwise startLoad would see its own pending flag and return.
        delayFillPending = false;
        AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "延时任务开始工作，开始扫描兜底池");
        loadConfigThenStart();
    }

    public void onConfigLoaded(HighEcpmPositionConfigBean configBean) {
        if (configBean == null) {
            return;
        }
        // Wraps both the success and the error config lists.
        config = new BottomAdPoolConfig(configBean.bottomAdPoolConfigs,configBean.errorBottomAdPoolConfigs);
        AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "请求/刷新 兜底池配置成功");

        collectPositionTypes(config);

        // maxRetryCount becomes the largest minimum plus 2 but never drops: a previous value of 2
        // and minimums 1 and 4 give max(2, 3, 6) = 6. A later config with smaller minimums keeps
        // 6.
        for (Integer adp : positionTypes) {
            int minCacheCount = getMinCacheCount(adp);
            minCacheCount = minCacheCount + 2;
            maxRetryCount = Math.max(maxRetryCount, minCacheCount);
        }
        startLoad();
    }

    //批量填充广告池
    public final void fillPool(List<BottomAdPoolConfig.BottomAdPoolConfigItem> bottomAdPoolItems) {
        // An empty or null list ends the pass: the flag clears and the fill check decides about a
        // retry.
        if (bottomAdPoolItems == null || bottomAdPoolItems.isEmpty()) {
            requesting.set(false);
            AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "兜底池加载完成");
            checkFillFinished();
            return;
        }
        requesting.set(true);
        fillNext(bottomAdPoolItems);
    }

    //自动填充下一个广告
    public final void fillNext(List<BottomAdPoolConfig.BottomAdPoolConfigItem> bottomAdPoolItems) {
        // Always works on the head of the list; fillPool has already ensured the list is
        // non-empty.
        BottomAdPoolConfig.BottomAdPoolConfigItem item = bottomAdPoolItems.get(0);
        int adPositionType = item.getAdPositionType();
        String providerUnitId = item.getAdPoolId();
        AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "检查是否开始兜底池广告：" + providerUnitId + ", 类型：" + adPositionType);
        // The type as a string keys both the in-flight counter and the pool count.
        String key = String.valueOf(adPositionType);
        boolean needFill = needsFill(adPositionType);
        // Skips when cached ads already meet the minimum or enough loads are in flight. For
        // example, with minimum 3, cached 1 and in flight 3, needsFill is true but isCacheFull is
        // also true, so the item is skipped.
        if (!needFill || isCacheFull(key, adPositionType)) {
            AdLog.i("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "当前广告组在兜底"
                    + (needFill ? "正在填充中" : "缓存池已满足个数")
                    + "，不需要继续填充，物理广告位：" + providerUnitId+
                    "，广告类型：" + adPositionType);
            bottomAdPoolItems.remove(item);
            fillPool(bottomAdPoolItems);
            return;
        }
        // Counted before the load starts so later items of the same type see it in isCacheFull.
        incrementCache(key);
        final AdReloadRequest request = new AdReloadRequest(providerUnitId);
        Application appContext = AppEnvironment.getApp();
        AdContainer container = new AdContainer();
        // Success and failure do the same thing: drop the in-flight count, then continue with the
        // remaining list, so items load one at a time.
        final SimpleAdListener listener = new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                BottomAdPoolManager.decrementFromAd(BottomAdPoolManager.this, key);
                AdLog.i("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "兜底广告加载成功，物理广告位：" + providerUnitId +
                        "，广告类型：" + adPositionType);
                BottomAdPoolManager.loadPoolItems(BottomAdPoolManager.this, bottomAdPoolItems);
            }

            @Override
            public void onAdFailed(String message) {
                super.onAdFailed(message);
                BottomAdPoolManager.decrementFromAd(BottomAdPoolManager.this, key);
                AdLog.i("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "兜底广告加载失败，物理广告位：" + providerUnitId +
                        "，广告类型：" + adPositionType);
                BottomAdPoolManager.loadPoolItems(BottomAdPoolManager.this, bottomAdPoolItems);
            }
        };
        final AdWorker adWorker = new AdWorker(appContext, request, container, listener);
        adWorker.loadWithFillResponse(new BottomAdFillResponse(item));
        // Removed after the load is started; the callbacks hold this same list and continue from
        // the next item.
        bottomAdPoolItems.remove(item);
        AdLog.i("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "开始填充兜底广告，物理广告位：" + providerUnitId +
                "，广告类型：" + adPositionType);
    }

    //自动填充下一个广告
    public static void loadPoolItems(BottomAdPoolManager manager, List<BottomAdPoolConfig.BottomAdPoolConfigItem> bottomAdPoolItems) {
        manager.fillPool(bottomAdPoolItems);
    }

    //检查填充是否达标 如果未达标则延时重试
    public final void checkFillFinished() {
        AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "开始检查兜底池缓存个数是否达标");
        boolean needed = false;
        for (Integer adp : positionTypes) {
            if (needsFill(adp)) {
                needed = true;
            }
        }
        if (needed) {
            retryFill();
        } else {
            AdLog.i("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "兜底池广告填充完成, 并重置计数");
            retryCount.set(0);
        }
    }

    //延时再次重试兜底广告填充 连续重试次数达到maxRetryCount后暂停
    public final void retryFill() {
        // With maxRetryCount 2, the first failed check gives 1 and schedules a 30-second retry.
        // The second gives 2, stops retrying and resets, so at most maxRetryCount - 1 delayed
        // retries run in a row.
        int count = retryCount.incrementAndGet();
        if (count < maxRetryCount) {
            scheduleDelayedFill(30 * 1000);
            AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "兜底池广告缓存数据不满足配置，延时30S再次重试，当前重试次数为：" + count + ", 最大重试次数为：" + maxRetryCount);
        } else {
            AdLog.warn("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "连续延时填充兜底池次数达到上限：" + maxRetryCount + "，暂停延时填充，并重置计数");
            retryCount.set(0);
        }
    }

    public final int getCacheCount(int adPositionType) {
        // Uses the type string as position id, matching the key the bottom pool counts under.
        return CachePool.getBottomPoolPolicy().getPoolCount(String.valueOf(adPositionType), false);
    }

    /**
     * Checks success configs first and returns the first match's minCacheAdCount. A type found
     * only in error configs, or nowhere, gives 0, which makes needsFill false, so that type is
     * never filled.
     */
    public final int getMinCacheCount(int adPositionType) {
        if (config != null && config.poolConfigs != null) {
            for (BottomAdPoolConfig.SuccessPositionConfigItem item : config.poolConfigs) {
                if (adPositionType == item.getAdPositionType()) {
                    int count = item.minCacheAdCount;
                    AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "广告类型[" + adPositionType + "]配置的最小兜底缓存个数为：" + count);
                    return count;
                }
            }
        }

        if (config != null && config.errorPoolConfigs != null) {
            for (BottomAdPoolConfig.ErrorPositionConfigItem item : config.errorPoolConfigs) {
                if (adPositionType == item.getAdPositionType()) {
                    AdLog.warn("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "兜底池[" + item.getAdPoolId() + "]配置异常: " + item.errorMsg + ", 返回个数0，不触发该兜底广告位");
                    return 0;
                }
            }
        }
        AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "广告类型[" + adPositionType + "]没有配置最小兜底缓存个数, 返回个数0，不触发该兜底广告位");
        return 0;
    }

    public final boolean needsFill(int adPositionType) {
        int cacheCount = getCacheCount(adPositionType);
        int minCacheCount = getMinCacheCount(adPositionType);
        // For example, cached 1 and minimum 3 give true; minimum 0 always gives false.
        boolean needFill = cacheCount < minCacheCount;
        AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "兜底池缓存，类型【" + adPositionType + "】的缓存个数：" + cacheCount + "，配置的最小缓存个数为：" + minCacheCount + "，是否需要填充：" + needFill);
        return needFill;
    }

    public final boolean isDelayFillPending() {
        return delayFillPending;
    }

    public final boolean isRequesting() {
        return requesting.get();
    }

    public final boolean isConfigExpired() {
        // Expiry is judged by HighEcpmPoolManager on the config bean cached in AdConfigCache.
        HighEcpmPositionConfigBean configBean = AdConfigCache.getHighEcpmPoolConfig();
        return HighEcpmPoolManager.getInstance().isConfigExpired(configBean);
    }

    /**
     * Compares in-flight loads, not cached ads, with the minimum; a type with no entry counts as
     * 0.
     */
    public final boolean isCacheFull(String key, int adPositionType) {
        try {
            lock.readLock().lock();
            int cacheCount = cacheCounts.get(key) != null ? cacheCounts.get(key) : 0;
            return cacheCount >= getMinCacheCount(adPositionType);
        } finally {
            lock.readLock().unlock();
        }
    }

    //开始填充广告时+1
    public final void incrementCache(String key) {
        lock.writeLock().lock();
        try {
            // A missing key starts at 0, so the first load of a type stores 1.
            int newCount = (cacheCounts.get(key) != null ? cacheCounts.get(key) : 0) + 1;
            cacheCounts.put(key, newCount);
        } finally {
            lock.writeLock().unlock();
        }
    }

    //广告加载结束时-1
    public final void decrementCache(String key) {
        lock.writeLock().lock();
        try {
            // Floored at 0 so the count never goes negative.
            int newCount = Math.max(0, cacheCounts.get(key) - 1);
            cacheCounts.put(key, newCount);
        } finally {
            lock.writeLock().unlock();
        }
    }

    //广告加载结束时-1
    public static void decrementFromAd(BottomAdPoolManager manager, String key) {
        manager.decrementCache(key);
    }

    //统计需要的所有广告类型
    public final void collectPositionTypes(BottomAdPoolConfig config) {
        List<BottomAdPoolConfig.SuccessPositionConfigItem> poolConfigs = config.poolConfigs;
        // Cleared first so types dropped from the new config stop being checked.
        positionTypes.clear();
        if (poolConfigs != null) {
            for (PositionConfigBean item : poolConfigs) {
                int type = item.getAdPositionType();
                positionTypes.add(type);
                AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "解析得下发兜底池，广告类型为：" + type);
            }
        }
    }

    /**
     * Puts success items before error items. fillNext still walks the error items, but they get
     * minimum 0 and are skipped unless the same type also has a success config.
     */
    public final List<BottomAdPoolConfig.BottomAdPoolConfigItem> collectPoolItems(BottomAdPoolConfig config) {
        List<BottomAdPoolConfig.BottomAdPoolConfigItem> bottomAdPoolItems = new LinkedList<>();
        List<BottomAdPoolConfig.SuccessPositionConfigItem> poolConfigs = config.poolConfigs;
        if (poolConfigs != null && !poolConfigs.isEmpty()) {
            bottomAdPoolItems.addAll(poolConfigs);
        }

        List<BottomAdPoolConfig.ErrorPositionConfigItem> errorPoolConfigItems = config.errorPoolConfigs;
        if (errorPoolConfigItems != null && !errorPoolConfigItems.isEmpty()) {
            bottomAdPoolItems.addAll(errorPoolConfigItems);
        }
        return bottomAdPoolItems;
    }

    /**
     * Returns true when there is no position data or no filters; otherwise the first filter for
     * the type decides. An empty id list means true; otherwise the result is false only if the
     * provider id is listed. For example, a filter on type 2 with ids a and b gives false for id a
     * and true for id c, and type 3 gives true.
     */
    public boolean shouldUseBottomPool(String ad_provider_id, PositionConfigBean positionData) {

        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        if (positionData == null || globalConfig == null
                || globalConfig.bottomPoolFilters == null || globalConfig.bottomPoolFilters.size() == 0) {
            AdLog.warn("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "全局配置没有兜底池过滤配置，默认开启兜底池");
            return true;
        }

        // The filter dump is built only in debug builds.
        if (AppEnvironment.isDebug()) {
            StringBuilder sb = new StringBuilder();
            sb.append("当前全局兜底池过滤配置为：");
            for (GlobalConfig.BottomPoolFilter configItem : globalConfig.bottomPoolFilters) {
                sb.append("类型【");
                sb.append(configItem.adPositionType);
                sb.append("】:");
                List<String> list = configItem.positionIds;
                if (list != null) {
                    for (String s : list) {
                        sb.append(s);
                        sb.append(", ");
                    }
                }
                sb.append("=======");
            }
            AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", sb.toString());
        }
        int type = positionData.getAdPositionType();
        boolean isUseBottom = true;


        for (GlobalConfig.BottomPoolFilter configItem : globalConfig.bottomPoolFilters) {

            if (type == configItem.adPositionType) {
                if (configItem.positionIds == null || configItem.positionIds.isEmpty()) {
                    AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "当前广告类型：" + type + ", 没有配置广告位过滤规则，视为支持兜底池");
                    return isUseBottom;
                }
                isUseBottom = !configItem.positionIds.contains(ad_provider_id);
                AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "检查当前广告位：" + ad_provider_id + ", 类型：" + type + ", 是否启用兜底池: " + isUseBottom);
                return isUseBottom;
            }
        }
        AdLog.d("ygsdk_AD_LOAD_BOTTOM_AD_POOL", "当前广告类型：" + type + ", 没有配置广告位过滤规则，视为支持兜底池");
        return isUseBottom;
    }

}
