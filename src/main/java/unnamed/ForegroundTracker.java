package unnamed;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Tracks when the game activity leaves the screen, once loading has finished (onStarted).
 */
public class ForegroundTracker {
    public static ForegroundTracker instance;
    public boolean started;
    public long lastStopTime;

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            instance = new ForegroundTracker();
        }
        return instance;
    }

    public void onStarted(Activity activity) {
        started = true;
    }

    public void onStopped(Activity activity) {
        if (started) {
            lastStopTime = SystemClock.elapsedRealtime();
        }
    }
}
