package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The game activity and its state (created, resumed or paused).
 */
public class ActivityStateTracker {
    public static final int CREATED = 1;
    public static final int RESUMED = 2;
    public static final int PAUSED = 3;
    public static final ActivityStateTracker instance = new ActivityStateTracker();

    public WeakReference<Activity> activity;
    public int state;

    public static ActivityStateTracker getInstance() {
        return instance;
    }

    public void onCreated(Activity created) {
        activity = new WeakReference<>(created);
        state = CREATED;
    }

    public void onResumed() {
        state = RESUMED;
    }

    public void onPaused() {
        state = PAUSED;
    }
}
