package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

/* Stand-in for the SafeDK SDK (not served here): the hook run before the app class's onCreate. */
public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Context context) {
        Log.d("SafeDK", "appClassOnCreateBefore " + context.getPackageName());
    }
}
