package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which worker loads each virtual position: the first worker to load one owns it until it is
 * unregistered, and another worker's load of it is dropped while the owner is still loading.
 */
public class VirtualPositionRegistry {
    public static final VirtualPositionRegistry instance = new VirtualPositionRegistry();

    public final Map<String, AdWorker> owners = new ConcurrentHashMap<>();

    public static VirtualPositionRegistry getInstance() {
        return instance;
    }

    /**
     * True when another worker is loading the virtual position; otherwise the worker becomes its
     * owner.
     */
    public synchronized boolean isLoadingVirtual(String vAdPosId, AdWorker worker) {
        AdWorker owner = owners.get(vAdPosId);
        // A destroyed owner, or one no longer loading, is taken over. The same worker asking again
        // is never blocked.
        if (owner != null && owner != worker && !owner.isDestroyed() && owner.loadingFlag.get()) {
            return true;
        }
        // Every false answer hands ownership to the caller, including for a position that had no
        // owner.
        owners.put(vAdPosId, worker);
        return false;
    }

    /**
     * True when the worker owns its virtual position, or has none.
     */
    public boolean isOwner(AdWorker worker) {
        String vAdPosId = worker.getVAdPosId();
        if (vAdPosId == null || vAdPosId.isEmpty()) {
            return true;
        }
        AdWorker owner = owners.get(vAdPosId);
        // A position with no owner counts as owned, so a worker not yet registered passes.
        return owner == null || owner == worker;
    }

    /**
     * Removes every position the worker owns. This is synchronized with isLoadingVirtual, so a
     * check-and-claim cannot interleave with it.
     */
    public synchronized void unregister(AdWorker worker) {
        Iterator<Map.Entry<String, AdWorker>> entries = owners.entrySet().iterator();
        while (entries.hasNext()) {
            if (entries.next().getValue() == worker) {
                entries.remove();
            }
        }
    }
}
