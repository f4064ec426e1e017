package com.yao.guang.adcore.core.managers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import unnamed.AppEnvironment;
import unnamed.EventReporter;

/**
 * Tells the SDK's event reporter when the app goes to the background or comes back, so queued
 * events are sent.
 */
public class ProcessLifecycleObserver {
    public static boolean registered;

    public static void register() {
        // Guards against adding a second observer, which would report every foreground change
        // twice.
        if (registered) {
            return;
        }
        registered = true;
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // ProcessLifecycleOwner sends ON_START for the first started activity and ON_STOP
            // after the last stops, so switching activities is not a background change.
            if (event == Lifecycle.Event.ON_START) {
                EventReporter.getInstance(AppEnvironment.getApp()).onForegroundChanged(true);
            } else if (event == Lifecycle.Event.ON_STOP) {
                EventReporter.getInstance(AppEnvironment.getApp()).onForegroundChanged(false);
            }
        });
    }
}
