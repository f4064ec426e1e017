package unnamed;

import android.app.Application;

/**
 * Sets up the ad event tracking (ad statistics and the error reporter) for the application.
 */
public class AdTrackInit {
    public static void init(Application app) {
        // Only creates the statistics singleton on the application context, before any tracking
        // call.
        AdStatsManager.getInstance(app);
    }
}
