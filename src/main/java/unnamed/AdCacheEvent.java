package unnamed;

/**
 * Posted on the EventBus when a global ad config is applied.
 */
public class AdCacheEvent {
    public final GlobalConfig config;

    /**
     * Carries either the cached or a freshly fetched config; subscribers cannot tell which.
     */
    public AdCacheEvent(GlobalConfig config) {
        this.config = config;
    }

    public GlobalConfig getConfig() {
        return config;
    }
}
