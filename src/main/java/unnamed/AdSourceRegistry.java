package unnamed;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad networks the SDK can load from, by network name ("GDT", "CSJ", "KuaiShou", "baidu",
 * "Sigmob").
 */
public class AdSourceRegistry {
    public static final AdSourceRegistry instance = new AdSourceRegistry();

    public final Map<String, AdSource> sources = new ConcurrentHashMap<>();

    public static AdSourceRegistry getInstance() {
        return instance;
    }

    public AdSource getAdSource(String name) {
        // A null name gives null at once, as ConcurrentHashMap takes no null key.
        return name == null ? null : sources.get(name);
    }

    /**
     * Registers one source per network that the config gives an app id for; the ids the server
     * delivers win over the local ones (SdkConfig.resolveAppId).
     */
    public static void register(SdkConfig config) {
        // Cleared first, so a network whose app id is now empty drops out; readers may briefly see
        // fewer sources until the adds finish.
        instance.sources.clear();
        instance.add("GDT", config.getGdtAppIdOrDefault(), null);
        instance.add("CSJ", config.getCsjAppIdOrDefault(), null);
        instance.add("KuaiShou", config.getKuaiShouAppIdOrDefault(), config.getKuaiShouAppKeyOrDefault());
        instance.add("baidu", config.getBaiduAppIdOrDefault2(), null);
        instance.add("Sigmob", config.getBaiduAppIdOrDefault(), config.getSigmobAppIdOrDefault());
    }

    /**
     * Registers the sources again from the current config.
     */
    public void refresh() {
        SdkConfig config = AppEnvironment.getConfig();
        // With no config yet, the registered sources stay as they are.
        if (config != null) {
            register(config);
        }
    }

    public final void add(String name, String appId, String appKey) {
        // A null or empty app id registers nothing, so getAdSource returns null for that network.
        if (!TextUtils.isEmpty(appId)) {
            // Only "GDT" gets its own source class. A later add with the same name replaces the
            // earlier one.
            sources.put(name, "GDT".equals(name) ? new GdtAdSource(name, appId, appKey) : new AdSource(name, appId, appKey));
        }
    }
}
