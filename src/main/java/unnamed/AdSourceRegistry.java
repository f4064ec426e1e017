package unnamed;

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
        return name == null ? null : sources.get(name);
    }
}
