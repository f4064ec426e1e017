package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad sources that loads have used in this process.
 */
public class AdSourceTracker {
    public static final Set<String> used = ConcurrentHashMap.newKeySet();

    public static void track(AdSource source) {
        // add is true only for an id not yet in the set, so the first-use line is logged once per
        // source per process.
        if (used.add(source.getSourceId())) {
            AdLog.debug("ygsdk_AD_LOAD", "广告源[" + source.getSourceId() + "]首次使用");
        }
    }
}
