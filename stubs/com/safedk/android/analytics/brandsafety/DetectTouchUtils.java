package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

/* Stand-in for the SafeDK SDK (not served here): counts the touches an activity reports. */
public final class DetectTouchUtils {
    public static int touches;

    private DetectTouchUtils() {
    }

    public static void activityOnTouch(String packageName, MotionEvent event) {
        touches++;
        Log.d("SafeDK", "activityOnTouch " + packageName + " " + event.getActionMasked());
    }
}
