/* Stand-in for the Pangle SDK (not served here): SDK initialization and the ad manager. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class TTAdSdk {
    public interface InitCallback {
        void success();
        void fail(int code, String msg);
    }

    /** Set by init; a test may reset it. */
    public static boolean initSuccess;
    /** Config passed to the last init. */
    public static TTAdConfig lastConfig;

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** Marks init successful and posts callback.success() on the main looper. */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        Log.d("Pangle", "init appId=" + (config == null ? null : config.appId));
        lastConfig = config;
        initSuccess = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
