/*
 * Holds the current activity through a WeakReference, so it does not keep a finished activity
 * alive. getCurrentActivity returns null before any activity is set, or once the activity has been
 * collected.
 */
package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The app's current activity.
 */
public class AppLifecycleHelper {
    public static AppLifecycleHelper instance;
    public WeakReference<Activity> currentActivity;

    public static AppLifecycleHelper getInstance() {
        if (instance == null) {
            instance = new AppLifecycleHelper();
        }
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }
}
