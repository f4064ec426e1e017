/*
 * Turns every resume and pause of any activity into opening or closing UsageTimeTracker's
 * foreground interval. The other five lifecycle events do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Feeds activity resumes and pauses to UsageTimeTracker.
 */
public class UsageTimeCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityResumed(Activity activity) {
        UsageTimeTracker.onResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The pause is where elapsed time is added and a report may be sent; a resume that is
        // never followed by a pause adds nothing to the total.
        UsageTimeTracker.onPaused();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
