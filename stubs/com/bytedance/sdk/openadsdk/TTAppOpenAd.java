/* Stand-in for the Pangle SDK (not served here): a loaded app-open ad; showing posts onAdShow on the main looper. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAppOpenAd {
    public interface AppOpenAdInteractionListener {
        void onAdClicked();
        void onAdCountdownToZero();
        void onAdShow();
        void onAdSkip();
    }

    /** The most recently built instance. */
    public static TTAppOpenAd last;

    public final AdSlot slot;
    /** Listener given to setOpenAdInteractionListener; a test calls it itself for click, skip, countdown. */
    public AppOpenAdInteractionListener listener;
    /** Activity passed to the last showAppOpenAd. */
    public Activity activity;

    public TTAppOpenAd(AdSlot slot) {
        this.slot = slot;
        last = this;
    }

    public void setOpenAdInteractionListener(AppOpenAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAppOpenAd(Activity activity) {
        Log.d("Pangle", "showAppOpenAd");
        this.activity = activity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdShow();
        });
    }
}
