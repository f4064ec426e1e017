/*
 * Builds the ad loaders for one ad position and links them into the chain of loader groups that
 * runs the request. createAdSource and createAdSourceInstance turn one PositionConfigItem into a
 * configured BaseAdLoader, or null when no ad source or SDK loader exists. loadAdForPosition
 * applies the per-item filters to one waterfall entry: debug filter, bid-cache price floor,
 * preload support, show limits and show count. buildAdPipeline first places the bid-layer items
 * into one cache or preload group. It then splits the waterfall into groups by priority and links
 * them, hanging the waterfall behind the cache group when one exists. createStrategy picks the
 * controller for those cache groups from the same switches that choose the waterfall group types.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean.PositionConfigItem;

import java.util.ArrayList;

/**
 * Keeps no state of its own; every method is static and reads only its arguments plus the
 * singletons it looks up (ad source registry, show count store, config manager).
 */
public class AdLoadUtils {

    /**
     * Create an BaseAdLoader.
     */
    public static BaseAdLoader createAdSource(String sessionId, Context context, PositionConfigItem item,
                                          AdCallback listener, AdContainer workerConfig, AdReloadRequest reloadRequest,
                                          long requestTimestamp, String physicalPosId,
                                          AdWorker adWorker, int maxRetry) {
        // The platform string from the config item is the only key used to find the registered
        // AdSource.
        String adPlatform = item.getAdPlatform();
        AdSource adSource = AdSourceRegistry.getInstance().getAdSource(adPlatform);
        // With no registered source, a throwaway PlatformAdSource and EmptyComponentLoader are
        // built only so the code 501 report has report data for this item; the caller gets null
        // and skips the item.
        if (adSource == null) {
            AdLog.error(null, "getAdSource return null : " + adPlatform);
            adSource = new PlatformAdSource(adPlatform);
            EmptyComponentLoader emptyLoader = new EmptyComponentLoader(context, adSource, item, listener, workerConfig, physicalPosId);
            AdEventTracker.report(emptyLoader.getReportData(), 501, "未配置媒体ID等相关初始化配置");
            return null;
        }

        // createAdSourceInstance falls back to an EmptyComponentLoader instead of null, so the
        // setup below needs no null check.
        BaseAdLoader adLoader = createAdSourceInstance(context, adSource, item, listener, workerConfig, physicalPosId);
        adLoader.setReportBean(reloadRequest);
        adLoader.setLastTimestamp(requestTimestamp);

        adLoader.bindCachedAd(adWorker, sessionId);
        adLoader.setSessionId(sessionId);
        adLoader.setMaxRetry(maxRetry);

        AdReportData reportData = adLoader.getReportData();
        // The session id is stored as the report's ad tag before the EmptyComponentLoader check,
        // so the code 502 report below also carries it.
        reportData.setAdTag(sessionId);

        // An EmptyComponentLoader here means neither loader factory produced a loader for a
        // registered source; the loader is reported under code 502 and discarded, and callers
        // treat the null like a missing source.
        if (adLoader instanceof EmptyComponentLoader) {
            AdEventTracker.report(adLoader.getReportData(), 502, "未依赖广告源sdk");
            return null;
        }

        return adLoader;
    }

    // Data transfer objects.
    public static final class LoadParams {
        /**
         * Passed on as the session id of every loader and as the ad tag of every group.
         */
        public String adTag;
        /**
         * When true, buildAdPipeline builds preload group types, and any loader whose
         * isCheckPassed is false is rejected with code 508.
         */
        public boolean preLoad;
        public Context context;
        public PositionConfigBean config;
        /**
         * Supplies the physical position id, the listener and the worker config; it is also read
         * for the bid-cache price floor.
         */
        public AdWorker adSession;
        /**
         * Read only by buildAdPipeline, which copies it into each group config.
         */
        public String extraKey;
        /**
         * Becomes each loader's last timestamp and the shared group callback's request time.
         */
        public long requestTime;
        /**
         * Used both as each loader's report bean and as the reload request of the shared group
         * callback.
         */
        public AdReloadRequest callback;
    }

    /**
     * ad is set only when the item passed every check; otherwise message says why it was dropped,
     * and filtered is true only for the debug filter case.
     */
    public static final class LoadResult {
        public BaseAdLoader ad;
        public String message;
        public boolean filtered;
    }

    /**
     * 展示限制
     */
    public static final class ShowLimitChecker {

        /**
         * A true result makes callers report show limit code 1 and drop the item; as written, each
         * path returns false, and the bingomobi branch only adds a log line.
         */
        public boolean checkProductLimit(PositionConfigItem item) {
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "开始产品纬度总体限制检测");
            String adPlatform = item.getAdPlatform();
            // 广告源判断
            if (adPlatform.equals("bingomobi")) {
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "广告源为缤果，不检测");
                return false;
            }
            return false;
        }

        /**
         * A true result maps to show limit code 2 in both callers; as written, it returns false on
         * each path.
         */
        public boolean checkAdTypeLimit(PositionConfigItem item) {
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "开始广告类型总体限制检测");
            String adPlatform = item.getAdPlatform();
            item.getAdPositionType();
            // 广告源判断
            if (adPlatform.equals("bingomobi")) {
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "广告源为缤果，不检测");
                return false;
            }
            return false;
        }

        /**
         * A true result maps to show limit code 3; as written, it only logs and returns false.
         */
        public boolean checkPlatformLimit(PositionConfigItem item) {
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "开始广告平台限制检测");
            return false;
        }
    }

    /**
     * Runs one waterfall item through the checks in a fixed order and stops at the first failure.
     * The order is debug filter, then bid-cache price floor, then loader creation, then preload
     * support, then the three show-limit checks, then the per-code-position show count. The price
     * floor and filter run before loader creation, so dropped items never create a loader or send
     * its reports.
     */
    public static LoadResult loadAdForPosition(LoadParams params, PositionConfigItem item,
                                               GlobalConfig.GlobalConfigItem platform, @Nullable AdFilter adFilter) {
        LoadResult result = new LoadResult();
        String adTag = params.adTag;
        boolean preLoad = params.preLoad;
        Context context = params.context;
        PositionConfigBean config = params.config;
        AdWorker worker = params.adSession;
        String physicalPosId = worker.getPhysicalPosId();
        AdCallback listener = worker.getAdListener();
        AdContainer workerConfig = worker.getWorkerConfig();
        AdReloadRequest callback = params.callback;
        long requestTime = params.requestTime;
        int maxRetry = platform.maxRetry;
        int loadTime = platform.loadTime;
        // adFilter is non-null only in debug builds, so release builds never set filtered.
        if (adFilter != null && adFilter.isFiltered(item)) {
            result.filtered = true;
            result.message = "已过滤指定广告源";
            return result;
        }
        Double ecpm = item.getThirdEcpm();
        // In bid-load mode, items priced at or below the worker's cached bid are dropped. Example:
        // a cached bid of 50 drops items with ecpm 30 or 50 and keeps one with 60. If either price
        // is null, the item is kept.
        if (worker.isBidLoad() && worker.getBidEcpm() != null && ecpm != null && worker.getBidEcpm() >= ecpm) {
            result.message = "缓存比价模式，代码位[" + item.getAdId() + "]，ecpm[" + ecpm + "]，低于缓存阈值：" + worker.getBidEcpm() + "，丢弃";
            return result;
        }

        /*
         * Create and configure ad loader instances.
         */
        BaseAdLoader adLoader = createAdSource(adTag, context, item, listener, workerConfig,
                callback, requestTime, physicalPosId, worker, maxRetry);
        // createAdSource has already sent the 501 or 502 report; this only records the message.
        if (adLoader == null) {
            String errorPlatform = item.getAdPlatform();
            AdLog.error(null, result.message = "getAdSource return null : " + errorPlatform);
            return result;
        }
        // Position config is applied before the preload check and show limits, which read the
        // loader's state.
        adLoader.applyPositionConfig(config);

        // Preloading needs a loader that passes its check; otherwise its bid statistics are reset
        // and the item is reported with code 508.
        if (preLoad && !adLoader.isCheckPassed()) {
            adLoader.fixBidAutoStatistics(false);
            AdEventTracker.report(adLoader.getReportData(),
                    508, "代码位不支持缓存");
            String errorPlatform = item.getAdPlatform();
            AdLog.error(null, result.message = "getAdSource don't support preLoad : " + errorPlatform);
            return result;
        }

        //检测广告源展示限制
        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流开始判断代码位是否要加载---");
        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", item.getAdId());

        // The three checks run in order and the first true one decides the reported code (1, 2 or
        // 3); the later ones are not called.
        ShowLimitChecker checker = new ShowLimitChecker();
        if (checker.checkProductLimit(item)){
            AdEventTracker.reportShowLimit(adLoader.getReportData(), 1);
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
            result.message = "代码位展示限制";
            return result;
        } else if (checker.checkAdTypeLimit(item)){
            AdEventTracker.reportShowLimit(adLoader.getReportData(), 2);
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
            result.message = "代码位展示限制";
            return result;
        } else if (checker.checkPlatformLimit(item)){
            AdEventTracker.reportShowLimit(adLoader.getReportData(), 3);
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
            result.message = "代码位展示限制";
            return result;
        }

        // Reset first, so a loader reused from this call is only marked transferred when the
        // show-count limit below actually applies to it.
        adLoader.setTransferred(false);
        //检测广告位展示限制
        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "开始执行代码位展示次数限制");
        String showCountKey = item.getRecordShowCountKey();
        // Without a record key the item has no show-count limit and goes straight to success.
        if (showCountKey == null){
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位未配置限制次数限制");
        }else {
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "人群ID-物理位/虚拟位ID-代码位：" + showCountKey );
            int showEcpm = config.getEcpmLimit();
            // 该广告位没有被下发ecpm的时候
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位展示限制的价格ecpm：" + showEcpm);
            // Integer.MAX_VALUE from getEcpmLimit marks a position with no price threshold, which
            // also disables the count limit.
            if (showEcpm == Integer.MAX_VALUE){
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位ecpm未下发");
            }else {
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "开始过滤展示次数超过上限的代码位");
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位设置的ecpm：" + ecpm);
                // A null item ecpm is treated like a price below the threshold, so no count limit
                // applies.
                if (ecpm != null){
                    // Only items priced at or above the threshold are counted. Example: with a
                    // threshold of 100, an item at 120 is checked and one at 80 is not.
                    if (ecpm >= showEcpm){
                        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "‘代码位设置的ecpm’ 大于或者等于 ‘当前代码位展示限制的价格ecpm’");
                        int maxCount = item.getMaxShowCount();
                        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位展示限制的次数：" + maxCount);
                        int currentCount = ShowCountStore.getInstance().getShowCount(showCountKey);
                        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位已经展示次数：" + currentCount);
                        // The loader is marked transferred whenever the count limit applies, even
                        // when it is still under the maximum and goes on to load.
                        adLoader.setTransferred(true);
                        // Reaching the maximum blocks the item. Example: maxCount 3 with 3
                        // recorded shows is reported as code 4 and dropped; with 2 it loads.
                        if (currentCount >= maxCount){
                            AdEventTracker.reportShowLimit(adLoader.getReportData(), 4);
                            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "当前代码位已经超过展示次数限制");
                            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "此代码位限制请求");
                            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
                            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
                            result.message = "代码位展示限制";
                            return result;
                        }
                    }else {
                        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "‘代码位设置的ecpm’ 小于 ‘当前代码位展示限制的价格ecpm’");
                        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "此代码位不限制请求次数");
                    }
                }else {
                    AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "‘代码位设置的ecpm’ 小于 ‘当前代码位展示限制的价格ecpm’");
                }
            }
        }
        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "结束执行代码位展示次数限制");
        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---瀑布流结束判断代码位是否要加载---");
        AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");

        // Only this path fills result.ad, after stamping the platform load time into the loader's
        // report.
        AdReportData reportData = adLoader.getReportData();
        reportData.setLoadTime(loadTime);
        result.ad = adLoader;
        return result;
    }

    /**
     * Returns the head of the group chain: the cache or preload group when any bid item qualified,
     * else the first waterfall group. It returns null when both are absent, for example when every
     * item was dropped.
     */
    public static AdLoaderGroup buildAdPipeline(LoadParams params) {
        String adTag = params.adTag;
        boolean preLoad = params.preLoad;
        Context context = params.context;
        PositionConfigBean config = params.config;
        AdWorker worker = params.adSession;
        String physicalPosId = worker.getPhysicalPosId();
        String extraKey = params.extraKey;
        AdCallback listener = worker.getAdListener();
        AdContainer workerConfig = worker.getWorkerConfig();
        AdReloadRequest reloadRequest = params.callback;
        long requestTime = params.requestTime;

        AdLoaderGroup currentGroup = null;

        // 自动策略类型
        int autoStrategyType = config.getAutoStrategyType();
        // 是否开启自动策略
        boolean autoStrategy = config.isAutoStrategy();
        // 是否开启BID实时竞价算法
        boolean bidStrategy = config.isBidStrategy();
        // 只有开关打开 & 有配置 & 不是从缓存取出来的 才走bidStrategy
        boolean bidRealtime = bidStrategy && config.getBidConfigs() != null && config.getBidConfigs().size() > 0 && !config.isConfigFromCache();
        // The warnings explain why bid realtime is off despite the bid switch: either a cached
        // config or an empty bid list. They are only built when logging is enabled.
        if (AdLog.isEnabled() && bidStrategy && !bidRealtime) {
            if (config.isConfigFromCache()) {
                AdLog.warn("ygsdk_AD_LOAD",
                        "广告位[" + physicalPosId + "]开了Bid实时算法，但实时配置请求失败，使用缓存配置时，不走分段请求");
            } else {
                AdLog.warn("ygsdk_AD_LOAD",
                        "广告位[" + physicalPosId + "]开了Bid实时算法，但没下发Bid配置，走默认的请求流程");
            }
        }

        // 自动策略id
        String autoStrategyId = config.getAutoStrategyId();

        // 广告加载器跟踪器
        AdLoaderTracker tracker = new AdLoaderTracker(physicalPosId);

        /*
         * 配置项
         */
        int adPositionType = config.getAdPositionType();
        // Retry count and load time come from the global config for this position type and are
        // shared by every loader and group built here.
        GlobalConfig.GlobalConfigItem platform = AdConfigManager.getInstance().getGlobalConfigItem(adPositionType);
        int maxRetry = platform.maxRetry;
        int loadTime = platform.loadTime;
        ArrayList<PositionConfigItem> bidList = config.getBidConfigs();
        ArrayList<PositionConfigItem> adConfig = config.getAdConfig();
        // In bid realtime mode the real waterfall is ignored; a single empty item makes the loop
        // below run once, creating exactly one strategy group with no loaders.
        if (bidRealtime) {
            adConfig = new ArrayList<>();
            adConfig.add(new PositionConfigItem());
        }

        /*
         * 广告源过滤策略
         */
        boolean filtered = false;
        AdFilter adFilter = null;
        // The source filter exists only in debug builds.
        if (AppEnvironment.isDebug()) {
            adFilter = new AdFilterPolicy();
        }

        /*
         * 全局回调对象
         */
        AdGroupConfig.Callback groupCallback = new AdGroupConfig.Callback();
        // One callback instance is shared by the cache group and every waterfall group, so they
        // all see the same reload request and request time.
        groupCallback.setReloadRequest(reloadRequest);
        groupCallback.setRequestTime(requestTime);

        /*
         * 缓存链：
         * 从配置项中解析缓存池配置项，构建缓存链。
         */
        CacheAdGroup cacheAdGroup = null;
        PreloadAdGroup preloadAdGroup = null;
        // Bid-layer items are loaded into one shared group that is built lazily: a CacheAdGroup
        // for normal loads or a PreloadAdGroup for preloads.
        for (PositionConfigItem item : bidList) {
            if (adFilter != null && adFilter.isFiltered(item)) {
                filtered = true;
                continue;
            }
            // Create and configure ad loader instances.
            BaseAdLoader adLoader = createAdSource(adTag, context, item, listener, workerConfig,
                    reloadRequest, requestTime, physicalPosId, worker, maxRetry);
            // Items without a usable loader are skipped here; createAdSource has already reported
            // why.
            if (adLoader == null) {
                String errorPlatform = item.getAdPlatform();
                AdLog.error(null, "getAdSource return null : " + errorPlatform);
                AdLog.error(null, errorPlatform + " 未依赖，或者未配置AppId");
                continue;
            }
            adLoader.applyPositionConfig(config);

            boolean isCache = true; //是否加入缓存池
            //检测广告源展示限制
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---BID层开始判断代码位是否要加载---");
            AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", item.getAdId());

            // Unlike the waterfall path, a show-limit hit here does not stop the loop; the loader
            // stays built but is kept out of the cache group.
            ShowLimitChecker checker = new ShowLimitChecker();
            if (checker.checkProductLimit(item)){
                AdEventTracker.reportShowLimit(adLoader.getReportData(), 1);
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---BID层结束判断代码位是否要加载---");
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
                isCache = false;
            } else if (checker.checkAdTypeLimit(item)){
                AdEventTracker.reportShowLimit(adLoader.getReportData(), 2);
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---BID层结束判断代码位是否要加载---");
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
                isCache = false;
            } else if (checker.checkPlatformLimit(item)){
                AdEventTracker.reportShowLimit(adLoader.getReportData(), 3);
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---BID层结束判断代码位是否要加载---");
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
                isCache = false;
            } else {
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---BID层结束判断代码位是否要加载---");
                AdLog.info("ygsdk_RECORD_AD_SHOW_COUNT", "---------------------------------");
            }

            // Only loaders that report isNeedWait join the cache group.
            if (isCache && adLoader.isNeedWait()) {
                // A config is built for every qualifying item, but only the first one is used,
                // when it creates the group; later ones are discarded.
                AdGroupConfig bidParams = new AdGroupConfig();
                bidParams.setWorker(worker);
                bidParams.setPriority(0);
                bidParams.setPhysicalPosId(physicalPosId);
                bidParams.setExtraKey(extraKey);
                bidParams.setCallback(listener);
                bidParams.setContext(context);
                bidParams.setLoaderFactory(workerConfig);
                bidParams.setStgId(config.getStgId());
                bidParams.setAdPositionType(adPositionType);
                bidParams.setAdTag(adTag);
                bidParams.setFillAdTargetNum(config.getFillAdTargetNum());
                bidParams.setGroupCallback(groupCallback);
                bidParams.setAutoStrategy(autoStrategy);
                bidParams.setAutoStrategyType(autoStrategyType);
                bidParams.setAutoStrategyId(autoStrategyId);
                bidParams.setBidStrategy(bidStrategy);
                // The first qualifying item creates the cache group and its controller; every
                // later loader joins it and copies the group's load time into its report.
                if (!preLoad) {
                    if (cacheAdGroup == null) {
                        cacheAdGroup = new CacheAdGroup(bidParams);
                        cacheAdGroup.setLoadTime(loadTime);
                        cacheAdGroup.setController(createStrategy(cacheAdGroup, autoStrategy, bidRealtime));
                    }
                    cacheAdGroup.addAdLoader(adLoader);
                    AdReportData reportData = adLoader.getReportData();
                    reportData.setLoadTime(cacheAdGroup.getLoadTime());
                } else {
                    // In preload mode, loaders failing their check get the same 508 handling as
                    // loadAdForPosition and are left out.
                    if (adLoader.isCheckPassed()) {
                        if (preloadAdGroup == null) {
                            preloadAdGroup = new PreloadAdGroup(bidParams);
                            preloadAdGroup.setLoadTime(loadTime);
                            preloadAdGroup.setController(createStrategy(preloadAdGroup, autoStrategy, bidRealtime));
                        }
                        preloadAdGroup.addAdLoader(adLoader);
                        AdReportData reportData = adLoader.getReportData();
                        reportData.setLoadTime(preloadAdGroup.getLoadTime());
                    } else {
                        adLoader.fixBidAutoStatistics(false);
                        AdEventTracker.report(adLoader.getReportData(),
                                508, "代码位不支持缓存");
                        String errorPlatform = item.getAdPlatform();
                        AdLog.error(null, "getAdSource don't support preLoad : " + errorPlatform);
                    }
                }
            }
        }

        /*
         * 瀑布流
         */
        AdLoaderGroup prev = null;
        AdLoaderGroup header = null;
        int priority, prevPriority = -1;
        // Consecutive waterfall items with the same priority share one group, and groups are
        // chained in config order.
        for (PositionConfigItem item : adConfig) {

            BaseAdLoader adLoader = null;

            // 开启自动策略或者客户端比价时，不在这里创建loader
            boolean isAutoStrategy = autoStrategy || bidRealtime;


            // Direct loader creation only happens without auto strategy or bid realtime; in those
            // modes the strategy group builds its loaders from the config.
            if (!isAutoStrategy) {
                /*
                 * Create and configure ad loader instances.
                 */
                LoadResult result = loadAdForPosition(params, item, platform, adFilter);
                filtered |= result.filtered;
                adLoader = result.ad;
                // A dropped item creates no group and leaves prev unchanged, so the next group
                // still links to the last one built.
                if (adLoader == null) {
                    continue;
                }

                /*
                 * Track ad loader.
                 */
                tracker.track(adLoader);
            }


            // In auto or bid realtime mode every item is forced to priority 1, so only the first
            // item creates a group and the rest change nothing.
            priority = item.getPriorityS();

            // 不进行优先级筛选
            priority = isAutoStrategy ? 1 : priority;

            /*
             * Create new group instance and link it to previous one.
             */
            if (prevPriority != priority) {
                // A group is started only when the priority differs from the previous item's;
                // prevPriority starts at -1 so the first item always starts one. Example:
                // priorities 1, 1, 2, 1 give three groups {a, b}, {c}, {d}, since the list is not
                // regrouped by value.
                AdGroupConfig blocksListParam = new AdGroupConfig();
                blocksListParam.setWorker(worker);
                blocksListParam.setPriority(priority);
                blocksListParam.setPhysicalPosId(physicalPosId);
                blocksListParam.setExtraKey(extraKey);
                blocksListParam.setCallback(listener);
                blocksListParam.setContext(context);
                blocksListParam.setLoaderFactory(workerConfig);
                blocksListParam.setStgId(config.getStgId());
                blocksListParam.setAdTag(adTag);
                blocksListParam.setGroupCallback(groupCallback);
                blocksListParam.setAdPositionType(adPositionType);
                blocksListParam.setFillAdTargetNum(config.getFillAdTargetNum());
                blocksListParam.setGroupCallback(groupCallback);
                blocksListParam.setAutoStrategy(autoStrategy);
                blocksListParam.setAutoStrategyType(autoStrategyType);
                blocksListParam.setAutoStrategyId(autoStrategyId);
                blocksListParam.setBidStrategy(bidStrategy);
                // Auto strategy wins over bid realtime when both are set, and each mode has a
                // separate preload type.
                if (autoStrategy) {
                    if (preLoad) {
                        currentGroup = new PreloadAutoStrategyGroup(blocksListParam, config);
                    } else {
                        currentGroup = new AutoStrategyGroup(blocksListParam, config);
                    }
                } else if (bidRealtime) {
                    if (preLoad) {
                        currentGroup = new PreloadBiddingStrategyGroup(blocksListParam, config);
                    } else {
                        currentGroup = new BiddingStrategyGroup(blocksListParam, config);
                    }
                } else {
                    if (preLoad) {
                        currentGroup = new PreloadCompareAdGroup(blocksListParam);
                    } else {
                        currentGroup = new CompareAdGroup(blocksListParam);
                    }
                }

                //设置缓存
                BiddingCompareAdGroup group = preLoad ? preloadAdGroup : cacheAdGroup;
                // When a cache or preload group exists, every waterfall group registers it as an
                // observer.
                if (group != null) {
                    currentGroup.addObserver(group); // 添加观察者
                }

                currentGroup.setLoadTime(loadTime);
                // The first group becomes the chain head; later ones are linked behind the
                // previous group.
                if (header == null) {
                    header = currentGroup;
                } else {
                    prev.setNextGroup(currentGroup);
                }

                prevPriority = priority;
            }

            /*
             * Add loader to group.
             */
            if (!isAutoStrategy && adLoader != null) {
                // Loaders are added only in the direct path; in strategy modes adLoader stays
                // null.
                currentGroup.addAdLoader(adLoader);
            }

            // Updated after every item that reaches here, so the next new group links behind the
            // current one.
            prev = currentGroup;
        }

        if (filtered) {
            // Can only trigger in debug builds, since the filter exists only there.
            ToastUtils.showShort("注意！已过滤指定广告源");
        }


        /*
         * 缓存链: 有的话加在头上
         */
        BiddingCompareAdGroup preGroup = preLoad ? preloadAdGroup : cacheAdGroup;
        if (!autoStrategy) {
            // The cache group is bound to the tracker unless auto strategy is on; it may be null
            // here.
            tracker.bindGroup(preGroup, physicalPosId);
        }

        // The cache group is put in front of the waterfall and holds the chain head as its bidding
        // group; with no cache group, the waterfall head is returned directly.
        if (preGroup != null) {
            if (header != null) {
                preGroup.setBiddingGroup(header);
            }
            return preGroup;
        } else {
            return header;
        }
    }

    /**
     * 根据前面开关，创建对应的策略
     */
    public static AdTaskController createStrategy(BiddingCompareAdGroup group, boolean autoStrategy, boolean useBidding) {
        // Auto strategy takes precedence over bidding, and the default controller is used when
        // neither switch is on.
        if (autoStrategy) {
            return new S2sAdController(group);
        } else if (useBidding) {
            return new ClientAdController(group);
        } else {
            return new DefaultAdController(group);
        }

    }

    /**
     * Create an BaseAdLoader instance.
     */
    public static BaseAdLoader createAdSourceInstance(Context context, AdSource adSource,
                                                  PositionConfigItem item,
                                                  AdListener listener, AdContainer workerConfig,
                                                  String finalBlockId) {

        /*
         * Create primary loader instance.
         */
        BaseAdLoader adLoader = PrimaryLoaderFactory.create(context, adSource, item, listener, workerConfig, finalBlockId);
        // The primary factory is tried first; the interactive factory is asked only when it
        // returns null.
        if (adLoader != null) {
            return adLoader;
        }

        /*
         * Create secondary loader instance.
         */
        adLoader = InteractiveAdFactory.createInteractiveAd(context, adSource, item, listener, workerConfig,
                finalBlockId);
        if (adLoader != null) {
            return adLoader;
        }

        /*
         * Create empty loader instance.
         */
        return new EmptyComponentLoader(context, adSource, item, listener,
                workerConfig, finalBlockId);
    }

}
