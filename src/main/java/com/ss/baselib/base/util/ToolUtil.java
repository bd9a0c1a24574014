package com.ss.baselib.base.util;

import android.os.Build;
import android.os.SystemClock;

import java.time.DateTimeException;

/**
 * The app's network time: Android's network time clock where the device has one, else the device
 * clock.
 */
public final class ToolUtil {
    private ToolUtil() {
    }

    /** Refreshes and returns the network time in ms. */
    public static long getNetTime() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                return SystemClock.currentNetworkTimeClock().millis();
            } catch (DateTimeException e) {
                // no network time yet
            }
        }
        return System.currentTimeMillis();
    }
}
