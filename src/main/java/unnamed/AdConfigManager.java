package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the SDK's global ad config: applies the cached copy at start, fetches a new one from the
 * server when the cached one is older than the refresh interval (and on every interval while the
 * timer runs), stores it through AdConfigCache and announces it with an AdCacheEvent.
 */
public class AdConfigManager {
    public static final String TAG = "ygsdk_AD_CONFIG";
    /**
     * 30 minutes, 1,800,000 ms; both the freshness limit and the timer period.
     */
    public static final long REFRESH_INTERVAL_MS = 30 * 60 * 1000L;
    public static AdConfigManager instance;

    public Context context;
    public boolean loading;
    // 自动策略或Bid策略的广告位出现后，所有Bidding广告放缓存池
    public volatile boolean allBiddingEnabled;
    public boolean timerStarted;
    /**
     * Reposts itself after each run; nothing here removes it, so once started it runs every
     * interval.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshConfig();
            // Posted when refreshConfig returns, not when the asynchronous fetch completes.
            ThreadUtil.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    public static synchronized AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    public Context getContext() {
        // Falls back to the app when initAdSdk has not run.
        return context != null ? context : Utils.getApp();
    }

    public void initAdSdk() {
        context = Utils.getApp();
    }

    /**
     * Applies the cached global config, if there is one.
     */
    public void loadConfig() {
        GlobalConfig cached = AdConfigCache.getGlobalConfig();
        if (cached != null) {
            AdLog.i(TAG, "使用缓存的全局配置");
            // The cached copy is applied whatever its age; refreshConfig decides whether to fetch.
            EventBus.getDefault().post(new AdCacheEvent(cached));
        }
    }

    /**
     * Fetches the global config unless the cached one is still fresh.
     */
    public void refreshConfig() {
        // Fresh means cached and saved under 30 minutes ago: saved 20 minutes ago skips the fetch,
        // 31 minutes ago fetches. A wall-clock change can shift this.
        if (AdConfigCache.getGlobalConfig() != null
                && System.currentTimeMillis() - AdConfigCache.getGlobalConfigLastTime() < REFRESH_INTERVAL_MS) {
            return;
        }
        reload();
    }

    public void reload() {
        // One fetch at a time; calls during a fetch are dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.getInstance(getContext()).fetchData(new BidCallback<GlobalConfig>() {
            @Override
            public void onSuccess(GlobalConfig config) {
                // Cleared in both outcomes so one failure does not block later reloads.
                loading = false;
                AdLog.i(TAG, "获取全局配置成功");
                // Saved before posting, so subscribers reading AdConfigCache see the config the
                // event carries.
                AdConfigCache.saveGlobalConfig(config);
                EventBus.getDefault().post(new AdCacheEvent(config));
            }

            @Override
            public void onError(String message) {
                loading = false;
                // The old cached config stays in use; no retry happens until the next call.
                AdLog.warn(TAG, "获取全局配置失败：" + message);
            }
        });
    }

    public void startTimer() {
        if (!timerStarted) {
            timerStarted = true;
            // The first run comes one interval after start, not at once.
            ThreadUtil.postDelayed(refreshTask, REFRESH_INTERVAL_MS);
        }
    }

    public boolean isProductPosId(String id) {
        // A null id is never a product id.
        return id != null && AdConfigCache.productIdToSceneAdIds.containsKey(id);
    }

    public String getPhysicalIdOf(String productPosId) {
        // Null when the id is not a product id.
        return AdConfigCache.productIdToSceneAdIds.get(productPosId);
    }

    /**
     * The load settings for an ad position type; the defaults when the global config has none.
     */
    public GlobalConfig.GlobalConfigItem getGlobalConfigItem(int adPositionType) {
        GlobalConfig config = AdConfigCache.getGlobalConfig();
        if (config != null && config.items != null) {
            for (GlobalConfig.GlobalConfigItem item : config.items) {
                if (item != null && item.adPositionType == adPositionType) {
                    return item;
                }
            }
        }
        // A new default item on every call, never stored, so changes to it are lost.
        GlobalConfig.GlobalConfigItem item = new GlobalConfig.GlobalConfigItem();
        item.adPositionType = adPositionType;
        return item;
    }

    public GlobalConfig.RiskConfig getRiskConfig() {
        GlobalConfig config = AdConfigCache.getGlobalConfig();
        return config != null ? config.riskConfig : null;
    }

    public boolean isShareSceneAllowed(String sceneId) {
        GlobalConfig config = AdConfigCache.getGlobalConfig();
        return config != null && config.shareSceneIds != null && config.shareSceneIds.contains(sceneId);
    }

    public static boolean isSharedPoolEnabled() {
        GlobalConfig config = AdConfigCache.getGlobalConfig();
        return config != null && config.sharePoolEnabled;
    }

    public void enableBiddingFill() {
        // One-way: nothing here turns it off again. Volatile so other threads see it.
        allBiddingEnabled = true;
    }

    public boolean isAllBiddingEnabled() {
        return allBiddingEnabled;
    }

    public int getBidCacheLimit() {
        GlobalConfig config = AdConfigCache.getGlobalConfig();
        // Without a config, GlobalConfig's default field value is read from a throwaway instance.
        return config != null ? config.bidCacheLimit : new GlobalConfig().bidCacheLimit;
    }

    public static Double getBidLimitEcpm() {
        GlobalConfig config = AdConfigCache.getGlobalConfig();
        // Null when no config has been loaded.
        return config != null ? config.bidLimitEcpm : null;
    }

    public int getGdtMode() {
        GlobalConfig config = AdConfigCache.getGlobalConfig();
        // 0 when no config has been loaded.
        return config != null ? config.gdtMode : 0;
    }

    public boolean isC2sEnabled() {
        GlobalConfig config = AdConfigCache.getGlobalConfig();
        return config != null && config.c2sEnabled;
    }

    /**
     * The strategy id of the position's cached config, which tags its load sessions.
     */
    public String getPositionTag(String physicalPosId) {
        return AdConfigCache.getStrategyId(physicalPosId);
    }

    /**
     * Asks the server for the position's config again; the answer only refreshes the cache.
     */
    public void requestConfigRefresh(String physicalPosId) {
        AdRequestDispatcher.getInstance(getContext())
                .dispatch(LoadRequest.builder().physicalPosId(physicalPosId).build());
    }
}
