/*
 * Lazily created, process-wide registry that maps string keys to AdReportData.
 */
package unnamed;

import com.google.gson.internal.LinkedTreeMap;

public class ServiceRegistry {
    public LinkedTreeMap<String, AdReportData> entries = new LinkedTreeMap<>();
    public volatile static ServiceRegistry instance = null;

    public static ServiceRegistry getInstance() {
        // Double-checked locking: the volatile field is read into a local and checked again under
        // the class lock, so only one instance is created across threads.
        ServiceRegistry current = instance;
        if (current == null) {
            synchronized(ServiceRegistry.class) {
                current = instance;
                if (current == null) {
                    current = new ServiceRegistry();
                    instance = current;
                }
            }
        }

        return current;
    }

    public void register(String key, AdReportData data) {
        // The map keeps insertion order, and a repeated key replaces the earlier data.
        this.entries.put(key, data);
    }
}
