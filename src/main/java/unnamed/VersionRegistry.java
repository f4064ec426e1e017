package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK versions of the ad networks, by source id, as the network modules register them.
 */
public class VersionRegistry {
    /**
     * Modules can register from any thread. ConcurrentHashMap rejects null keys, hence the check
     * in forSource.
     */
    public static final Map<String, VersionInfo> versions = new ConcurrentHashMap<>();

    public static VersionInfo forSource(String sourceId) {
        // Null for a null or unregistered source id.
        return sourceId == null ? null : versions.get(sourceId);
    }

    public static class VersionInfo {
        public final int code;
        public final String name;

        public VersionInfo(int code, String name) {
            this.code = code;
            this.name = name;
        }

        public int getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
