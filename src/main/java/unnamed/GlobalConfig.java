package unnamed;

import java.util.List;

/**
 * The SDK's global ad config from the server, stored as JSON by AdConfigCache.saveGlobalConfig.
 */
public class GlobalConfig {
    /**
     * None of the lists has a default, so each stays null when the JSON lacks it.
     */
    public List<GlobalConfigItem> items;
    public CacheSwitch cacheSwitch;
    public List<String> filteredEvents;
    // 服务器已关闭的广告位，不再发起请求
    public List<String> closedPositionIds;
    public List<PoolFilter> highEcpmFilters;
    public List<BottomPoolFilter> bottomPoolFilters;
    public ChannelConfig channelConfig;
    public RiskConfig riskConfig;
    // 瀑布流每次下探的代码位层数
    public int probeCount = 3;
    // 允许按场景共享缓存的物理位
    public List<String> shareSceneIds;
    // 开启共享广告池
    public boolean sharePoolEnabled;
    // 缓存池里未展示的Bidding广告最多保留个数
    public int bidCacheLimit = 3;
    // 共享位广告按共享池广告处理的价格门槛
    public Double bidLimitEcpm;
    public int gdtMode;
    public boolean c2sEnabled;

    /**
     * The load settings of one ad position type: how long each waterfall layer may load (ms) and
     * how often a loader may retry.
     */
    public static class GlobalConfigItem {
        public int adPositionType;
        /**
         * These defaults apply when the server JSON leaves the fields out: 30 retries, 5000 ms per
         * layer.
         */
        public int maxRetry = 30;
        public int loadTime = 5000;
        // 同类型广告两次展示的最小间隔（毫秒）
        public long minShowInterval;
    }

    /**
     * Status 1 turns the unshown high-value ad monitor on.
     */
    public static class CacheSwitch {
        /**
         * Any value other than 1 leaves the monitor off, including the default 0.
         */
        public int status;
    }

    /**
     * Positions of one type that do not use the high-eCPM pool; no ids means all use it.
     */
    public static class PoolFilter {
        public int adPositionType;
        public List<String> positionIds;
    }

    /**
     * Positions of one type that do not use the bottom pool; no ids means all use it.
     */
    public static class BottomPoolFilter extends PoolFilter {
    }

    /**
     * How many loads of each network may run at once in the serial waterfall.
     */
    public static class ChannelConfig {
        /**
         * When the JSON leaves a network out, it defaults to one load at a time.
         */
        public int csjConcurrency = 1;
        public int gdtConcurrency = 1;
        public int baiduConcurrency = 1;
        public int kuaiShouConcurrency = 1;
        public int generalConcurrency = 1;
    }

    /**
     * Ads shown at or above riskEcpm trigger the abnormal ad check.
     */
    public static class RiskConfig {
        /**
         * Defaults to 0, which puts every ad with a non-negative eCPM at or above it.
         */
        public double riskEcpm;
    }
}
