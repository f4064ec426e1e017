package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the ad load listeners and request config behind the AdConfigCache facade.
 */
public class AdManager {
    /**
     * Copy-on-write, so listeners can be iterated while others are added or removed.
     */
    public static final List<AdRequestConfig.AdLoadListener> adLoadListeners = new CopyOnWriteArrayList<>();
    public static AdRequestConfig adRequestConfig;

    public static void addAdLoadListener(AdRequestConfig.AdLoadListener listener) {
        // Null listeners are dropped, and a listener already in the list is not added a second
        // time.
        if (listener != null && !adLoadListeners.contains(listener)) {
            adLoadListeners.add(listener);
        }
    }

    public static void removeAdLoadListener(AdRequestConfig.AdLoadListener listener) {
        adLoadListeners.remove(listener);
    }

    public static AdRequestConfig getAdRequestConfig() {
        return adRequestConfig;
    }

    public static void setAdRequestConfig(AdRequestConfig config) {
        adRequestConfig = config;
    }

    /**
     * Ads can load once a global config has been received.
     */
    public static boolean isAdEnabled() {
        return AdConfigCache.getGlobalConfig() != null;
    }
}
