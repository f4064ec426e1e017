package unnamed;

import android.app.Application;

/**
 * Extra setup of debug builds: full SDK logging.
 */
public class ExtraInitializer {
    /**
     * Only switches SDK debug logging on; repeated calls change nothing further.
     */
    public static void init(Application app) {
        AdLog.setDebugEnabled(true);
    }
}
