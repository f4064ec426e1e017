/*
 * Removes cached ads from flagged ad platforms and reloads their slots, but only when the ad now
 * showing has a high enough eCPM. runCheck gates on the shared checking flag and a risk eCPM
 * threshold. queryRiskPlatforms then POSTs to the risk service and hands the parsed list, or null
 * on failure, to handleRiskPlatforms through an Observer. That method indexes the conditions by
 * lower-cased platform and has collectRiskAds mark matching loaders shown across four cache pools.
 * reloadRiskAds then reloads only the slots for which needsReload finds no other cached ad.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.yao.guang.adcore.ad.data.AbnormalParamResp;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 异常广告检测器
 * 按服务端下发的风险平台条件剔除缓存中的广告，并重新加载对应的广告位
 */
public class AbnormalAdDetector {

    /**
     * Process-wide guard against overlapping checks, set in runCheck and cleared when a check
     * stops on low eCPM, stops on an empty or failed query, or finishes handling.
     */
    public static final AtomicBoolean checking = new AtomicBoolean(false);

    /**
     * 立即执行检查
     */
    public static void runCheck(final Context context, double currentShowEcpm) {
        // A second call while a query is still outstanding returns here without querying again.
        if (checking.get()) {
            AdLog.i("ygsdk_AD_LOAD", "异常检测正在进行中，不重复检测");
            return;
        }
        checking.set(true);
        AdLog.i("ygsdk_AD_LOAD", "异常检测开始...");
        // 检查时机：当前展示广告的ECPM不低于配置的riskECPM 才检查
        double riskECPM = 500;
        // The configured threshold replaces the default of 500 only when a risk config exists.
        GlobalConfig.RiskConfig riskConfig = AdConfigManager.getInstance().getRiskConfig();
        if (riskConfig != null) {
            riskECPM = riskConfig.riskEcpm;
            AdLog.i("ygsdk_AD_LOAD", "异常检测：全局接口下发的riskECPM=" + riskECPM);
        }
        // Example: with a threshold of 500, a showing eCPM of 499.9 ends the check here, while 500
        // goes on to the query.
        if (currentShowEcpm < riskECPM) {
            AdLog.i("ygsdk_AD_LOAD", "异常检测结束：当前展示ECPM" + currentShowEcpm + "<" + riskECPM);
            checking.set(false);
            return;
        }

        // The query is asynchronous, so the flag stays set until handleRiskPlatforms runs on the
        // response or error.
        queryRiskPlatforms(riskPlatforms -> handleRiskPlatforms(context, riskPlatforms));
    }

    /**
     * 重新加载广告
     */
    public static void reloadRiskAds(Context context, ArrayMap<String, BaseAdLoader> map) {
        // An empty map means collectRiskAds matched nothing, so there is nothing to reload.
        if (map == null || map.isEmpty()) {
            return;
        }
        // Keys are the virtual or physical position ids built in collectRiskAds, so each slot is
        // reloaded at most once per check.
        for (String placementAdIds : map.keySet()) {
            BaseAdLoader loader = map.get(placementAdIds);
            if (loader != null) {
                // 再判断一次是否需要加载
                boolean needReload = needsReload(loader);
                if (needReload) {
                    reloadAd(context, loader);
                }
            }
        }
    }

    /**
     * 重新加载广告
     * @param loader 需要重新加载的广告加载器
     */
    public static void reloadAd(Context context, BaseAdLoader loader) {
        // A missing context or loader is ignored rather than raised.
        if (context == null || loader == null) {
            return;
        }
        AdLog.i("ygsdk_AD_LOAD", "异常检测：广告[物理位" + loader.getSceneAdId() + "]开始重新加载");
        // Only the loader's physical position id carries into the request, and a new AdWorker
        // loads it through loadWithSharedFill.
        AdReloadRequest request = new AdReloadRequest(loader.getSceneAdId());
        new AdWorker(context, request).loadWithSharedFill();
    }

    public static void handleRiskPlatforms(Context context, List<AbnormalParamResp.AbnormalParam> riskPlatforms) {
        // Null comes from onQueryError or from a response that did not parse, and both end the
        // check the same way as an empty list.
        if (riskPlatforms == null || riskPlatforms.size() < 1) {
            AdLog.i("ygsdk_AD_LOAD", "异常检测结束：服务器异常(riskPlatforms=null)或无数据(riskPlatforms is empty)");
            // 服务器异常或没有异常数据
            checking.set(false);
            return;
        }
        // Indexed once, so each cached loader is matched with one lookup instead of a scan of the
        // list.
        ArrayMap<String, AbnormalParamResp.AbnormalParam> platformMap =
                buildPlatformMap(riskPlatforms);
        if (AppEnvironment.isDebug()) {
            AdLog.i("ygsdk_AD_LOAD", "异常检测：过滤条件按平台整理=" + JSON.toJSONString(platformMap));
        }
        // Shared across the four pools, so a loader found under the same key in a later pool
        // replaces the earlier entry.
        ArrayMap<String, BaseAdLoader> riskAds = new ArrayMap<>();
        collectRiskAds(CachePool.getSharePoolPolicy().getAllCaches(), platformMap, riskAds, "普通池-");
        collectRiskAds(CachePool.getHighEcpmPoolPolicy().getAllCaches(), platformMap, riskAds, "高价池-");
        collectRiskAds(CachePool.getDefaultPoolPolicy().getAllCaches(), platformMap, riskAds, "共享池-");
        collectRiskAds(CachePool.getBottomPoolPolicy().getAllCaches(), platformMap, riskAds, "兜底池-");

        // Reloading waits until all four pools are scanned, so each slot is looked up once.
        reloadRiskAds(context, riskAds);
        checking.set(false);
        AdLog.i("ygsdk_AD_LOAD", "异常检测结束：正常结束");
    }


    /**
     * 查询异常参数
     * @param observer 查询结果回调
     */
    public static void queryRiskPlatforms(Observer<List<AbnormalParamResp.AbnormalParam>> observer) {
        // The host depends on the channel type from the environment settings.
        EnvironmentSettings settings = ServiceLocator.get(EnvironmentSettings.class);
        // 0 为测试环境
        String host = settings.getChannelType() == 0
                ? "http://commerce-test.example/" : "https://common.example/";
        String url = UrlKey.getUrl(host, "publish_indicator_service", "/api/risk/queryAdRisk");
        // A Volley POST with a 15 s timeout and up to 3 retries, whose success and failure
        // callbacks both end in the observer.
        HttpRequestBuilder.create(AppEnvironment.getApp())
                .url(url)
                .success(response -> {
                    onQuerySuccess(observer, response);
                })
                .fail(error -> {
                    onQueryError(observer, error);
                })
                .method(Request.Method.POST)
                .retryPolicy(new DefaultRetryPolicy(15 * 1000, 3, 1.0f))
                .build().request();

    }

    /**
     * The error detail is dropped: the observer just gets null, which handleRiskPlatforms treats
     * as a server failure.
     */
    public static void onQueryError(Observer<List<AbnormalParamResp.AbnormalParam>> observer, VolleyError error) {
        if (observer != null) {
            observer.onChanged(null);
        }
    }

    public static void onQuerySuccess(Observer<List<AbnormalParamResp.AbnormalParam>> observer, JSONObject response) {
        List<AbnormalParamResp.AbnormalParam> riskPlatforms = null;
        if (response != null) {
            if (AppEnvironment.isDebug()) {
                AdLog.i("ygsdk_AD_LOAD", "异常检测：过滤条件=" + response.toString());
            }
            // fastjson re-parses the org.json text into AbnormalParamResp, and riskPlatforms stays
            // null if that yields null.
            AbnormalParamResp abnormalParamResp = JSON.parseObject(response.toString(), AbnormalParamResp.class);
            if (abnormalParamResp != null) {
                riskPlatforms = abnormalParamResp.getRiskPlatforms();
            }
        }
        // The observer also gets null when there was no response, so handlers must accept null.
        if (observer != null) {
            observer.onChanged(riskPlatforms);
        }
    }


    /**
     * Platform names are lower-cased so matching in collectRiskAds ignores case; a later entry for
     * the same platform replaces an earlier one, and an entry without a platform name is skipped.
     */
    public static ArrayMap<String, AbnormalParamResp.AbnormalParam> buildPlatformMap(List<AbnormalParamResp.AbnormalParam> riskPlatforms) {
        ArrayMap<String, AbnormalParamResp.AbnormalParam> map = new ArrayMap<>();
        for (AbnormalParamResp.AbnormalParam platform : riskPlatforms) {
            if (platform.getPlatform() == null) {
                continue;
            }
            map.put(platform.getPlatform().toLowerCase(), platform);
        }
        return map;
    }

    /**
     * 收集需要处理的广告
     */
    public static void collectRiskAds(Collection<? extends SortedSet<AdCacheEntry>> collection, ArrayMap<String, AbnormalParamResp.AbnormalParam> platformMap, ArrayMap<String, BaseAdLoader> indexMap, String type) {
        // A null or empty pool collection only logs and adds nothing.
        if (collection == null || collection.isEmpty()) {
            AdLog.i("ygsdk_AD_LOAD", "异常检测：" + type + "无缓存广告");
            return;
        }
        // Each element is one sorted set of cache entries; null sets and entries without a loader
        // are skipped.
        for (Iterable<AdCacheEntry> iterable : collection) {
            if (iterable == null) {
                continue;
            }
            for (AdCacheEntry adCacheEntry : iterable) {
                if (adCacheEntry == null || adCacheEntry.loader == null) {
                    continue;
                }
                AdLog.i("ygsdk_AD_LOAD", "异常检测：" + type + "广告信息=" + adCacheEntry.toString());
                BaseAdLoader loader = adCacheEntry.loader;
                // A loader without an ad source is matched as "empty", so it is removed only when
                // the server lists that name.
                String platformName = loader.getAdSource() != null ? loader.getAdSource().getName() : "EMPTY";
                if (!platformMap.containsKey(platformName.toLowerCase())) {
                    AdLog.i("ygsdk_AD_LOAD", "异常检测：" + type + "无需处理广告平台" + platformName + ", 需要处理的广告源" + platformMap.keySet().toString());
                    continue;
                }
                AbnormalParamResp.AbnormalParam param = platformMap.get(platformName.toLowerCase());
                if (param == null) {
                    continue;
                }
                // -99 in the id list lets every code position pass; otherwise the loader's
                // position id must be listed.
                if (!param.getAdIds().contains("-99") && !param.getAdIds().contains(loader.getPositionId())) {
                    AdLog.i("ygsdk_AD_LOAD", "异常检测：" + type + "无需处理代码位" + loader.getPositionId());
                    continue;
                }
                // The same rule applies to position types, where -99 is an integer in that list.
                if (!param.getAdPosTypes().contains(-99) && !param.getAdPosTypes().contains(loader.getAdPositionType())) {
                    AdLog.i("ygsdk_AD_LOAD", "异常检测：" + type + "无需处理广告类型" + loader.getAdPositionType());
                    continue;
                }
                // Only ads priced strictly above the condition's eCPM are removed: with a
                // condition of 300, a loader at 300 is kept and one at 301 is removed.
                if (param.getEcpm() >= loader.getEcpmValue()) {
                    AdLog.i("ygsdk_AD_LOAD", "异常检测：" + type + "无需处理ECPM " + loader.getEcpmValue() + "<=" + param.getEcpm());
                    continue;
                }
                // Server- or client-bidding loaders are removed only when the condition includes
                // bidding.
                if (!param.isIncludeBid() && (loader.isServerBidding() || loader.isClientBidding())) {
                    AdLog.i("ygsdk_AD_LOAD", "异常检测：" + type + "无需处理bid广告");
                    continue;
                }
                // The virtual position id is preferred as the key, and the physical one is used
                // when it is empty.
                String adKey = TextUtils.isEmpty(loader.getVAdPosId())? loader.getSceneAdId() : loader.getVAdPosId();
                AdLog.i("ygsdk_AD_LOAD", "异常检测：" + type + "剔除广告" + adKey);
                // Marking it shown is the only change made to the cached loader here; this method
                // does not take it out of its pool.
                loader.setHasShown(true);
                indexMap.put(adKey, loader);
            }
        }

    }

    /**
     * 判断是否需要重新加载广告
     */
    public static boolean needsReload(BaseAdLoader loader) {
        BaseAdLoader adLoader = loader;
        // With no cached AdWorker there is nothing to inspect, so no reload.
        if (adLoader == null || adLoader.getCachedAd() == null) {
            return false;
        }
        AdWorker adCached = adLoader.getCachedAd();
        // Ads filled from the high-eCPM pool, the bottom pool or startup preload are never
        // reloaded here.
        if (adCached.isFillHighEcpmMode() ) {
            AdLog.i("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId() + "]无需加载-来源于高价池");
            return false;
        }
        if (adCached.isFillBottomMode()) {
            AdLog.i("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId() + "]无需加载-来源于兜底池");
            return false;
        }
        if (adCached.isFillLoaderMode()) {
            AdLog.i("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId() + "]无需加载-来源于启动预加载");
            return false;
        }
        // From here the slot is reloaded only if no pool can still serve it, and each hit returns
        // false.
        boolean exists = CachePool.getSharePoolPolicy().getCachedByPosition(adCached.getPositionKey()) != null;
        if (exists) {
            AdLog.i("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId() + "]无需加载-普通池有缓存");
            return false;
        }
        // When the worker config disables the high-eCPM pool, that pool is not consulted at all.
        exists = adCached.getWorkerConfig() != null && adCached.getWorkerConfig().isHighEcpmPoolDisabled();
        if (!exists) {
            exists = CachePool.getHighEcpmPoolPolicy().getCachedByType(
                    adCached.getAdPositionTypeValue(), true) != null;
            if (exists) {
                AdLog.i("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId() + "]无需加载-高价池有缓存");
                return false;
            }
        }
        exists = CachePool.getDefaultPoolPolicy().getSharedCache(
                // 检查共享池
                adCached.getAdPositionTypeStr(), adCached.getPhysicalPosId(), adCached.getVAdPosId(), true) != null;
        if (exists) {
            AdLog.i("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId() + "]无需加载-共享池有缓存");
            return false;
        }
        exists = CachePool.getBottomPoolPolicy().openPool(adCached.getAdPositionTypeKey()) != null;
        if (exists) {
            AdLog.i("ygsdk_AD_LOAD", "异常检测：广告[物理位" + adLoader.getSceneAdId() + "代码位" + adLoader.getPositionId() + "]无需加载-兜底池有缓存");
            return false;
        }

        // Reached only when the ad was not pool-filled and none of the four pools holds a cache
        // for this slot.
        return true;
    }
}
