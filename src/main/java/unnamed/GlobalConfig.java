package unnamed;

import java.util.List;

/**
 * The SDK's global ad config from the server, stored as JSON by AdConfigCache.saveGlobalConfig.
 */
public class GlobalConfig {
    public List<GlobalConfigItem> items;
    public CacheSwitch cacheSwitch;
    public List<String> filteredEvents;

    public static class GlobalConfigItem {
    }

    /**
     * Status 1 turns the unshown high-value ad monitor on.
     */
    public static class CacheSwitch {
        public int status;
    }
}
