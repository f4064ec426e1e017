package unnamed;

import android.app.Activity;
import android.os.SystemClock;

/**
 * Tracks when the game activity leaves the screen, once loading has finished (onStarted).
 */
public class ForegroundTracker {
    public static final ForegroundTracker instance = new ForegroundTracker();
    public boolean started;
    public long lastStopTime;

    public static ForegroundTracker getInstance() {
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
