/*
 * Persists ad configuration and display counters in MMKV stores as fastjson strings, and keeps a
 * few in-memory tables beside them. Save methods serialize their input and encode it under a fixed
 * key, swallowing any exception. Most readers decode and parse the stored value, report parse
 * failures through AdEventTracker with the raw JSON, and then either return null or, for the three
 * show-count readers, substitute a fresh object with empty maps. Position configs are looked up
 * first in the persisted store and then in memoryPositionConfigs. The product-to-scene mapping is
 * written by saveProductIdToSceneAdIds and copied into memory only by loadCache, while listener,
 * request-config and enabled-state calls pass straight to AdManager.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.tencent.mmkv.MMKV;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.ad.loader.config.AdSourceIDConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdConfigCache {

    /**
     * Shared MMKV store for the global config, its save time, the source-id config and the
     * high-ecpm pool config; these entries are told apart only by their keys.
     */
    private static final String GlobalConfigSpName = "CONFIG_GLOBAL_CONFIG";
    private static final String GlobalConfigKey = "CONFIG_GLOBAL_CONFIG_NEW";
    private static final String GlobalConfigLastTimeKey = "CONFIG_GLOBAL_CONFIG_NEW_LAST_TIME";
    private static final String GlobalConfigAppSourceConfig = "CONFIG_GLOBAL_CONFIG_APP_SOURCE_CONFIG";
    /**
     * Same store name as GlobalConfigSpName, so the three show counters live in that store too
     * under their own keys; changing one name without the other would split them into separate
     * stores.
     */
    private static final String PositionShowCountSpName = "CONFIG_GLOBAL_CONFIG";
    private static final String PositionShowCountKey = "AD_POSITION_CURRENT_SHOW_COUNT";
    private static final String AdSourcesShowCountKey = "AD_SOURCES_SHOW_COUNT";
    private static final String AdTypeShowCountKey = "AD_TYPE_SHOW_COUNT";
    /**
     * Used both as the MMKV store name and as the key inside that store, by
     * getProductIdToSceneAdIds and saveProductIdToSceneAdIds alike.
     */
    private static final String AD_PRODUCT_ID_TO_SCENE_AD_IDS = "AD_PRODUCT_ID_TO_SCENE_AD_IDS_KEY";

    // 代码位配置缓存，key是广告代码位id
    private static final String AD_POSITION_CONFIG_SP = "AD_CONFIG_CACHE";

    /**
     * In-memory fallback filled by putMemoryPositionConfig; getPositionConfig consults it only
     * when the persisted store gives nothing for the id.
     */
    public static final Map<String, PositionConfigBean> memoryPositionConfigs = new HashMap<>();

    /**
     * The product-to-physical position map, warmed from the cache by loadCache.
     */
    public static final Map<String, String> productIdToSceneAdIds = new ConcurrentHashMap<>();

    /**
     * Merges the persisted mapping into productIdToSceneAdIds without clearing it, so keys present
     * in both take the stored value and memory-only keys survive; a null read leaves the map as it
     * was.
     */
    public static void loadCache() {
        Map<String, String> cached = getProductIdToSceneAdIds();
        if (cached != null) {
            productIdToSceneAdIds.putAll(cached);
        }
    }

    /**
     * 已登记的广告代码位id
     */
    public static final Set<String> adPositionSet = new HashSet<>();

    /**
     * 登记广告代码位id
     */
    public static void addAdPosition(String adPositionId) {
        // A set, so registering the same id twice has no effect; isPositionRegistered reads it and
        // this class never removes ids.
        adPositionSet.add(adPositionId);
    }

    /**
     * 异步保存 已展示广告数量
     */
    public static void saveAdPositionShowCountAsync(@NonNull final PositionShowCountConfig map) {
        // The write runs later on a ThreadUtil worker, and the lambda holds this same object, so
        // the stored JSON reflects its state when the task runs rather than at this call.
        ThreadUtil.execute(() -> saveAdPositionShowCount(map));
    }

    /**
     * 异步保存 已展示广告源数量
     */
    public static void saveSourcesShowCountAsync(@NonNull final SourcesShowCountConfig map) {
        // Same deferred write as saveAdPositionShowCountAsync, here for the source counters.
        ThreadUtil.execute(() -> saveSourcesShowCount(map));
    }

    /**
     * 异步保存 已展示广告类型数量
     */
    public static void saveTypeShowCountAsync(@NonNull final TypeShowCountConfig map) {
        // Same deferred write, here for the type counters.
        ThreadUtil.execute(() -> saveTypeShowCount(map));
    }

    /**
     * 存储后台SourceId配置，同步存储
     */
    public static void saveSourceIdConfig(String sourceIdConfigJson) {
        // A null or empty string is not stored, so a blank value never replaces a saved config.
        if (!TextUtils.isEmpty(sourceIdConfigJson)) {
            try {
                MMKV sourceIdConfig = MmkvFactory.getMmkv(GlobalConfigSpName);
                // Stored through StringConverter.encodeString; getSourceIdConfigs reverses it with
                // decodeString before parsing, so both sides must change together.
                sourceIdConfig.encode(GlobalConfigAppSourceConfig, StringConverter.encodeString(sourceIdConfigJson));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Listener registration is forwarded to AdManager; this class keeps no listener state of its
     * own.
     */
    public static void addAdLoadListener(AdRequestConfig.AdLoadListener listener) {
        AdManager.addAdLoadListener(listener);
    }

    public static void removeAdLoadListener(AdRequestConfig.AdLoadListener listener) {
        AdManager.removeAdLoadListener(listener);
    }

    /**
     * 保存 当前代码位展示次数缓存
     */
    public static void saveAdPositionShowCount(@NonNull PositionShowCountConfig map) {
        try {
            MMKV showCounts = MmkvFactory.getMmkv(PositionShowCountSpName);
            // The whole object is stored as one JSON string whose keys are the JSONField names,
            // not the Java field names; changing a name attribute leaves the stored counts
            // unmatched, and the getter then supplies an empty map.
            showCounts.encode(PositionShowCountKey, JSON.toJSONString(map));
        } catch (Exception ignored) {
        }
    }

    /**
     * 保存 当前广告源展示次数缓存
     */
    public static void saveSourcesShowCount(@NonNull SourcesShowCountConfig map) {
        try {
            MMKV showCounts = MmkvFactory.getMmkv(PositionShowCountSpName);
            showCounts.encode(AdSourcesShowCountKey, JSON.toJSONString(map));
        } catch (Exception ignored) {
        }
    }

    /**
     * 保存 当前广告类型展示次数缓存
     */
    public static void saveTypeShowCount(@NonNull TypeShowCountConfig map) {
        try {
            MMKV showCounts = MmkvFactory.getMmkv(PositionShowCountSpName);
            showCounts.encode(AdTypeShowCountKey, JSON.toJSONString(map));
        } catch (Exception ignored) {
        }
    }

    /**
     * 当前代码位展示次数配置
     */
    public static class PositionShowCountConfig {

        /**
         * 创建时间，毫秒级时间戳
         */
        @JSONField(name = "creationTime")
        public long createTime;

        /**
         * 代码位展示map，key为代码位id，value为展示次数
         */
        @JSONField(name = "adPositionCurrentShowCountMap")
        public ConcurrentHashMap<String, Integer> positionShowCountMap;
    }

    /**
     * 当前广告源展示次数配置
     */
    public static class SourcesShowCountConfig {

        /**
         * 创建时间，毫秒级时间戳
         */
        @JSONField(name = "creationTime")
        public long createTime;

        /**
         * 广告源展示map，key为广告源，value为展示次数
         */
        @JSONField(name = "todaySourcesShowCountMap")
        public ConcurrentHashMap<String, Integer> sourcesShowCountMap;
    }

    /**
     * 当前广告类型展示次数配置
     */
    public static class TypeShowCountConfig {

        /**
         * 创建时间，毫秒级时间戳
         */
        @JSONField(name = "creationTime")
        public long createTime;

        /**
         * 今日广告类型展示map，key为广告类型，value为展示次数
         */
        @JSONField(name = "todayTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> todayTypeShowCountMap;

        /**
         * 总的广告类型展示map，key为广告类型，value为展示次数
         */
        @JSONField(name = "totalTypeShowCountMap")
        public ConcurrentHashMap<Integer, Integer> totalTypeShowCountMap;

        /**
         * 今日广告类型展示map（不含BINGOMOBI），key为广告类型，value为展示次数
         */
        @JSONField(name = "todayTypeShowCountMapExcludeBingomobi")
        public ConcurrentHashMap<Integer, Integer> excludeBingomobiTypeShowCountMap;
    }

    /**
     * 获取当前代码位展示次数缓存
     * 不返回null对象
     */
    @NonNull
    public static PositionShowCountConfig getAdPositionShowCount() {
        PositionShowCountConfig map = null;
        String json = null;
        try {
            MMKV showCounts = MmkvFactory.getMmkv(PositionShowCountSpName);
            json = showCounts.decodeString(PositionShowCountKey);
            // Missing or empty JSON skips parsing, so map stays null and the fallback below builds
            // a fresh config stamped with the current time.
            if (!TextUtils.isEmpty(json)) {
                map = JSON.parseObject(json, PositionShowCountConfig.class);
            }
        } catch (Exception ex) {
            // After a parse error the raw JSON is reported and execution continues into the same
            // fallback, so callers never see the failure.
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.resultInfo = json;
            errorInfo.errorType = "解析缓存代码位展示次数配置";
            AdEventTracker.trackError(errorInfo);
        }

        if (map == null) {
            map = new PositionShowCountConfig();
            map.createTime = System.currentTimeMillis();
            map.positionShowCountMap = new ConcurrentHashMap<>();
        }
        // A stored object may lack the map; it gets an empty one but keeps its stored createTime,
        // unlike the fully fresh case above.
        if (map.positionShowCountMap == null) {
            map.positionShowCountMap = new ConcurrentHashMap<>();
        }
        return map;
    }

    /**
     * 获取代码位配置，先读缓存，缓存中没有则取内存中的配置
     *
     * @param positionId 代码位id
     * @return null表示没有数据
     */
    public static PositionConfigBean getPositionConfig(String positionId) {
        // The persisted entry wins: when both stores hold the id, the memory entry is not
        // returned, and only the persisted path marks configFromCache.
        PositionConfigBean config = getCachedPositionConfig(positionId);
        if (config != null) {
            return config;
        }

        return memoryPositionConfigs.get(positionId);
    }

    // 从缓存读取代码位配置，读取成功时标记为来自缓存
    public static PositionConfigBean getCachedPositionConfig(String positionId) {
        PositionConfigBean config = null;
        String json = null;
        try {
            MMKV cacheSp = MmkvFactory.getMmkv(AD_POSITION_CONFIG_SP);
            // Default null means a missing key returns null straight away without reporting an
            // error.
            json = cacheSp.decodeString(positionId, null);
            if (json == null) {
                return null;
            }
            config = JSON.parseObject(json, PositionConfigBean.class);
        } catch (Exception ex) {
            // A parse failure is reported with the position id and the raw JSON; config stays
            // null, so the method returns null.
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.adposId = positionId;
            errorInfo.resultInfo = json;
            errorInfo.errorType = "根据广告规则获取数据";
            AdEventTracker.trackError(errorInfo);
        }

        if (config != null) {
            // Marks the config as read from the persisted store; configs returned from
            // memoryPositionConfigs by getPositionConfig do not get this mark here.
            config.setConfigFromCache(true);
        }

        return config;
    }

    /**
     * 获取当前广告源展示次数缓存
     * 不返回null对象
     */
    public static SourcesShowCountConfig getSourcesShowCount() {
        SourcesShowCountConfig map = null;
        String json = null;
        try {
            MMKV showCounts = MmkvFactory.getMmkv(PositionShowCountSpName);
            json = showCounts.decodeString(AdSourcesShowCountKey);
            // Unlike getAdPositionShowCount there is no empty check before parsing; if the parse
            // yields null, the fallback below still applies.
            map = JSON.parseObject(json, SourcesShowCountConfig.class);
        } catch (Exception ex) {
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.resultInfo = json;
            errorInfo.errorType = "解析缓存广告源展示次数配置";
            AdEventTracker.trackError(errorInfo);
        }

        if (map == null) {
            map = new SourcesShowCountConfig();
            map.createTime = System.currentTimeMillis();
            map.sourcesShowCountMap = new ConcurrentHashMap<>();
        }
        if (map.sourcesShowCountMap == null) {
            map.sourcesShowCountMap = new ConcurrentHashMap<>();
        }
        return map;
    }

    /**
     * 获取当前广告类型展示次数缓存
     * 不返回null对象
     */
    public static TypeShowCountConfig getTypeShowCount() {
        TypeShowCountConfig map = null;
        String json = null;
        try {
            MMKV showCounts = MmkvFactory.getMmkv(PositionShowCountSpName);
            json = showCounts.decodeString(AdTypeShowCountKey);
            map = JSON.parseObject(json, TypeShowCountConfig.class);
        } catch (Exception ex) {
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.resultInfo = json;
            errorInfo.errorType = "解析缓存广告类型展示次数配置";
            AdEventTracker.trackError(errorInfo);
        }

        // Fresh config: all three type maps start empty and createTime is the current time.
        if (map == null) {
            map = new TypeShowCountConfig();
            map.createTime = System.currentTimeMillis();
            map.todayTypeShowCountMap = new ConcurrentHashMap<>();
            map.excludeBingomobiTypeShowCountMap = new ConcurrentHashMap<>();
            map.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }
        // Each map is defaulted on its own, so a stored object missing any one of them still comes
        // back with all three non-null.
        if (map.todayTypeShowCountMap == null) {
            map.todayTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (map.totalTypeShowCountMap == null) {
            map.totalTypeShowCountMap = new ConcurrentHashMap<>();
        }
        if (map.excludeBingomobiTypeShowCountMap == null) {
            map.excludeBingomobiTypeShowCountMap = new ConcurrentHashMap<>();
        }
        return map;
    }

    /**
     * 获取后台sourceId配置数据，key为大写的平台名
     *
     * @return 空Map或具体配置，不为null
     */
    public static Map<String, AdSourceIDConfig> getSourceIdConfigs() {
        // Starts empty and stays empty if nothing is stored or parsing fails; that failure is not
        // reported, unlike the other readers.
        Map<String, AdSourceIDConfig> result = new HashMap<>();
        try {
            MMKV sourceIdConfigSp = MmkvFactory.getMmkv(GlobalConfigSpName);
            List<AdSourceIDConfig> sourceIDConfigs = JSON.parseArray(
                    StringConverter.decodeString(sourceIdConfigSp.decodeString(GlobalConfigAppSourceConfig)), AdSourceIDConfig.class
            );

            if (sourceIDConfigs != null) {
                for (AdSourceIDConfig sourceIDConfig : sourceIDConfigs
                ) {
                    String platform = sourceIDConfig.platform;
                    if (platform != null) {
                        // Keys are upper-cased, so platforms differing only in case collapse to
                        // one key, and the later list entry wins: "abc" followed by "ABC" leaves
                        // only the second under "ABC". Entries with a null platform are dropped.
                        result.put(platform.toUpperCase(), sourceIDConfig);
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    public static AdRequestConfig getAdRequestConfig() {
        return AdManager.getAdRequestConfig();
    }

    /**
     * 缓存 获取高ecpm池配置
     */
    public static HighEcpmPositionConfigBean getHighEcpmPoolConfig() {
        HighEcpmPositionConfigBean highEcpmPositionConfigBean = null;
        String json = null;
        try {
            MMKV highEcpmPoolConfig = MmkvFactory.getMmkv(GlobalConfigSpName);
            // Literal key shared with saveHighEcpmPoolConfig; the result is null when nothing is
            // stored or parsing fails.
            json = highEcpmPoolConfig.decodeString("CONFIG_FILL_HIGH_ECPM_POOL", null);
            highEcpmPositionConfigBean = JSON.parseObject(json, HighEcpmPositionConfigBean.class);
        } catch (Exception ex) {
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.resultInfo = json;
            errorInfo.errorType = "解析缓存获取高价值广告池配置";
            AdEventTracker.trackError(errorInfo);
        }
        return highEcpmPositionConfigBean;
    }

    /**
     * 获取全局参数
     */
    public static GlobalConfig getGlobalConfig() {
        GlobalConfig config = null;
        String json = null;
        try {
            MMKV cacheSp = MmkvFactory.getMmkv(GlobalConfigSpName);
            // Null when nothing was saved; saveGlobalConfig skips configs without items, so a
            // stored config had items when it was written.
            json = cacheSp.decodeString(GlobalConfigKey, null);
            config = JSON.parseObject(json, GlobalConfig.class);
        } catch (Exception ex) {
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.resultInfo = json;
            errorInfo.errorType = "获取全局参数";
            AdEventTracker.trackError(errorInfo);
        }
        return config;
    }

    /**
     * 上次保存全局参数的时间
     */
    public static long getGlobalConfigLastTime() {
        MMKV cacheSp = MmkvFactory.getMmkv(GlobalConfigSpName);
        // Written only by saveGlobalConfig, right after the config itself; for a key never
        // written, MMKV's decodeLong gives 0.
        return cacheSp.decodeLong(GlobalConfigLastTimeKey);
    }

    public static String getStrategyId(String unitId) {
        PositionConfigBean cacheConfig = getCachedPositionConfig(unitId);
        // Reads only the persisted store, not memoryPositionConfigs; the stgId is returned only
        // when a config exists and its limitStg is empty, otherwise null.
        return cacheConfig != null && TextUtils.isEmpty(cacheConfig.getLimitStg()) ? cacheConfig.getStgId() : null;
    }

    /**
     * 获取缓存的产品位与物理位映射关系
     */
    public static Map<String, String> getProductIdToSceneAdIds() {
        HashMap<String, String> map = null;
        String json = null;
        try {
            MMKV cacheSp = MmkvFactory.getMmkv(AD_PRODUCT_ID_TO_SCENE_AD_IDS);
            json = cacheSp.decodeString(AD_PRODUCT_ID_TO_SCENE_AD_IDS, null);
            // The anonymous TypeReference keeps the String-to-String generic types for fastjson;
            // the result is null when nothing is stored or parsing fails.
            map = JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception ex) {
            AdErrorInfo errorInfo = new AdErrorInfo();
            errorInfo.resultInfo = json;
            errorInfo.errorType = "缓存产品位-物理位映射关系";
            AdEventTracker.trackError(errorInfo);
        }
        return map;
    }

    public static boolean isAdEnabled() {
        return AdManager.isAdEnabled();
    }

    public static boolean isPositionRegistered(String positionId) {
        return adPositionSet.contains(positionId);
    }

    public static void cachePositionConfig(String positionId, PositionConfigBean clone) {
        try {
            MMKV cacheSp = MmkvFactory.getMmkv(AD_POSITION_CONFIG_SP);
            // Stored under the position id in the AD_CONFIG_CACHE store, which
            // getCachedPositionConfig reads with the same key; the full JSON is logged at debug
            // level.
            String saveJson = JSON.toJSONString(clone);
            AdLog.debug("ygsdk_AD_LOAD", "缓存广告配置：" + saveJson);
            cacheSp.encode(positionId, saveJson);
        } catch (Exception ignored) {
        }
    }

    public static void putMemoryPositionConfig(String positionId, PositionConfigBean positionConfigBean) {
        // Not persisted; this entry is used only when the persisted store has nothing usable for
        // the same id.
        memoryPositionConfigs.put(positionId, positionConfigBean);
    }

    public static void setAdRequestConfig(AdRequestConfig adRequestConfig) {
        AdManager.setAdRequestConfig(adRequestConfig);
    }

    public static void saveHighEcpmPoolConfig(HighEcpmPositionConfigBean configBean) {
        try {
            MMKV cacheSp = MmkvFactory.getMmkv(GlobalConfigSpName);
            cacheSp.encode("CONFIG_FILL_HIGH_ECPM_POOL", JSON.toJSONString(configBean));
        } catch (Exception ignored) {
        }
    }

    /**
     * 保存全局变量型参数，条目为空时不保存
     */
    public static void saveGlobalConfig(GlobalConfig globalConfig) {
        // A null config or one with no items is ignored, so the last saved config and its
        // timestamp stay in place.
        if (globalConfig == null || globalConfig.items == null || globalConfig.items.isEmpty()) {
            return;
        }

        try {
            MMKV cacheSp = MmkvFactory.getMmkv(GlobalConfigSpName);
            cacheSp.encode(GlobalConfigKey, JSON.toJSONString(globalConfig));
            // The timestamp is written after the config; if serialization throws, nothing is
            // written.
            cacheSp.encode(GlobalConfigLastTimeKey, System.currentTimeMillis());

        } catch (Exception ignored) {
        }
    }

    /**
     * 保存 产品位与物理位映射关系
     */
    public static void saveProductIdToSceneAdIds(final Map<String, String> productIdToSceneAdIdsMapping) {
        try {
            MMKV cacheSp = MmkvFactory.getMmkv(AD_PRODUCT_ID_TO_SCENE_AD_IDS);
            // Persists only: the in-memory productIdToSceneAdIds is not updated here and picks up
            // the saved mapping on the next loadCache.
            cacheSp.encode(AD_PRODUCT_ID_TO_SCENE_AD_IDS, JSON.toJSONString(productIdToSceneAdIdsMapping));
        } catch (Exception ignored) {
        }
    }
}
