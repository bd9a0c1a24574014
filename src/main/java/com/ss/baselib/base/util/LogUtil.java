/*
 * Each log call checks one volatile flag that is off by default, so nothing reaches
 * android.util.Log until setLogEnable(true). The one-argument d logs under the tag "baselib".
 */
package com.ss.baselib.base.util;

import android.util.Log;

/**
 * The app's log: android.util.Log while enabled (BaseLibApp enables it for debuggable builds).
 */
public final class LogUtil {
    private static final String DEFAULT_TAG = "baselib";
    /**
     * Volatile, so enabling on one thread takes effect for log calls on other threads.
     */
    private static volatile boolean logEnable = false;

    private LogUtil() {
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (logEnable) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (logEnable) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logEnable) {
            Log.e(tag, msg);
        }
    }
}
