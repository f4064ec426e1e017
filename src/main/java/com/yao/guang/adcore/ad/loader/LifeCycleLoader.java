/*
 * Keeps one activity per loader. bindActivity drops any earlier binding, holds the new activity
 * only through a weak reference, and registers app-wide lifecycle callbacks that release the
 * binding when that same activity is destroyed. releaseLifecycle unregisters those callbacks
 * through the activity's application and clears both fields, so getBoundActivity then returns
 * null.
 */
package com.yao.guang.adcore.ad.loader;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the activity an ad is shown in, from bindActivity until releaseLifecycle or until that
 * activity is destroyed, without keeping it alive.
 */
public abstract class LifeCycleLoader {
    public WeakReference<Activity> boundActivity;
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    public void bindActivity(Activity activity) {
        // Releasing first keeps a second bind from leaving the earlier callbacks registered; a
        // null activity therefore still clears any earlier binding.
        releaseLifecycle();
        if (activity == null) {
            return;
        }
        boundActivity = new WeakReference<>(activity);
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // The callbacks hear about every activity in the app, so the identity check limits
                // the release to the bound one.
                if (a == getBoundActivity()) {
                    releaseLifecycle();
                }
            }
        };
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public Activity getBoundActivity() {
        return boundActivity != null ? boundActivity.get() : null;
    }

    public void releaseLifecycle() {
        Activity activity = getBoundActivity();
        // Unregistering needs the Application, which is reached here only through the bound
        // activity.
        if (activity != null && lifecycleCallbacks != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        lifecycleCallbacks = null;
        boundActivity = null;
    }
}
