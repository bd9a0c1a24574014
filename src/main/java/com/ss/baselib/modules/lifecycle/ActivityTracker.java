/*
 * Holds the last activity passed to onActivityResumed in a WeakReference, so the tracker does not
 * keep it alive. getCurrentActivity returns null before the first call or once that activity has
 * been collected.
 */
package com.ss.baselib.modules.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity last resumed, kept weakly.
 */
public final class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private WeakReference<Activity> current = new WeakReference<>(null);

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void onActivityResumed(Activity activity) {
        // A paused or stopped activity stays current until another one is resumed.
        current = new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return current.get();
    }
}
