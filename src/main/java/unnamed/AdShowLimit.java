package unnamed;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The minimum show interval per ad position type: an ad is show-limited while its type was shown
 * less than the global config's minShowInterval ago.
 */
public class AdShowLimit {
    /**
     * One time per position type, so every loader of a type shares the limit; each show overwrites
     * the last.
     */
    public static final Map<Integer, Long> lastShowTimes = new ConcurrentHashMap<>();

    public static void record(BaseAdLoader loader) {
        lastShowTimes.put(loader.getAdPositionType(), SystemClock.elapsedRealtime());
    }

    public static boolean isShowLimited(BaseAdLoader loader) {
        if (loader == null) {
            return false;
        }
        Long last = lastShowTimes.get(loader.getAdPositionType());
        long interval = AdConfigManager.getInstance().getGlobalConfigItem(loader.getAdPositionType()).minShowInterval;
        // With minShowInterval 30000 and a show 12000 ms ago, the ad is limited; an interval of 0
        // or less, or no show yet, never limits.
        return last != null && interval > 0 && SystemClock.elapsedRealtime() - last < interval;
    }
}
