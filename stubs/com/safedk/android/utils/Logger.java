package com.safedk.android.utils;

import android.util.Log;

/* Stand-in for the SafeDK SDK (not served here): its debug log. */
public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
