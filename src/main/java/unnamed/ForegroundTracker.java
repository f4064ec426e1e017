package unnamed;

import android.app.Activity;

/**
 * Once loading has finished (onStarted), sets up the notification-bar notice and shows it each
 * time the game activity leaves the screen.
 */
public class ForegroundTracker {
    public static ForegroundTracker instance;
    public boolean started;

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            instance = new ForegroundTracker();
        }
        return instance;
    }

    /**
     * started is set before the notice is set up.
     */
    public void onStarted(Activity activity) {
        started = true;
        NoticeManager.getInstance().init(activity);
    }

    /**
     * This does nothing before onStarted, so leaving the screen while still loading shows no
     * notice.
     */
    public void onStopped(Activity activity) {
        if (started) {
            NoticeManager.getInstance().showNotice(activity);
        }
    }
}
