package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The app's current activity.
 */
public class AppLifecycleHelper {
    public static final AppLifecycleHelper instance = new AppLifecycleHelper();
    public WeakReference<Activity> currentActivity;

    public static AppLifecycleHelper getInstance() {
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }
}
