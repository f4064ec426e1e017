/*
 * As application lifecycle callbacks, it records each resumed activity in a static weak reference,
 * read through getTopActivity. It clears that reference when the same activity is destroyed.
 * Because the reference is static, every instance shares it; the other lifecycle events are
 * ignored.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that was resumed last (the top activity) for the SDK.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Weak, so a finished activity can be collected; getTopActivity then returns null.
     */
    public static WeakReference<Activity> topActivity;
    public final SdkConfig config;

    public ActivityTracker(SdkConfig config) {
        this.config = config;
    }

    public static Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked activity clears the reference, so destroying a background activity
        // leaves the top one in place.
        if (getTopActivity() == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
