package unnamed;

import android.app.Application;
import android.os.SystemClock;

/**
 * Remembers when the SDK's full init started.
 */
public class StartupHelper {
    public static long startTime;

    public static void initStartup(Application app) {
        // elapsedRealtime counts from boot including deep sleep, so spans measured from it ignore
        // wall-clock changes.
        startTime = SystemClock.elapsedRealtime();
    }
}
