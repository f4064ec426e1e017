/*
 * Of all the lifecycle events, only a resume does anything: the first resume of any activity posts
 * state 3 to the attribution manager, and every later resume is ignored.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells attribution when the app's first activity is in the foreground (state 3), which releases
 * the device activation that waits for it.
 */
public class LifecycleHelper implements Application.ActivityLifecycleCallbacks {
    public static LifecycleHelper instance;
    public boolean foregroundReported;

    /**
     * Creates the shared instance on the first call and returns that same one after it.
     */
    public static LifecycleHelper getInstance() {
        if (instance == null) {
            instance = new LifecycleHelper();
        }
        return instance;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!foregroundReported) {
            // The flag is set before the post, so any later resume sees it and skips the post.
            foregroundReported = true;
            AttributionManager.getInstance().postStateChange(3);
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

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
