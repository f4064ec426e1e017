/*
 * A lazily created singleton holding one activity by weak reference and an int state. onCreated
 * replaces the activity and resets the state, while onResumed and onPaused change only the state.
 * The state therefore describes whichever activity was created last.
 */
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
    public static ActivityStateTracker instance;

    public WeakReference<Activity> activity;
    /**
     * Stays 0, matching none of the constants, until onCreated runs.
     */
    public int state;

    public static ActivityStateTracker getInstance() {
        if (instance == null) {
            instance = new ActivityStateTracker();
        }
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
