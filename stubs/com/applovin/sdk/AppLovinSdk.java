/* Stand-in for the AppLovin MAX SDK (not served here): the process-wide SDK object and its initialization. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    private static AppLovinSdk instance;

    /** Set by initializeSdk; a test may reset it. */
    public boolean initialized;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Marks the SDK initialized, then posts the listener on the main looper. */
    public void initializeSdk(SdkInitializationListener listener) {
        Log.d("MAX", "initializeSdk");
        initialized = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onSdkInitialized();
        });
    }
}
