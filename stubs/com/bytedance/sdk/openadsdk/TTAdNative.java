/* Stand-in for the Pangle SDK (not served here): requests app-open ads; results are posted on the main looper. */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class TTAdNative {
    public interface AppOpenAdListener {
        void onError(int code, String message);
        void onAppOpenAdLoaded(TTAppOpenAd ad);
    }

    /** 0 = loads succeed; otherwise loads report onError with this code. */
    public static int loadErrorCode = 0;
    /** Slot of the last loadAppOpenAd. */
    public static AdSlot lastSlot;

    TTAdNative() {
    }

    public void loadAppOpenAd(AdSlot slot, AppOpenAdListener listener, int timeout) {
        int code = loadErrorCode;
        Log.d("Pangle", "loadAppOpenAd codeId=" + (slot == null ? null : slot.codeId)
                + (code == 0 ? "" : " (fails with " + code + ")"));
        lastSlot = slot;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (code != 0) listener.onError(code, "stub load failure");
            else listener.onAppOpenAdLoaded(new TTAppOpenAd(slot));
        });
    }
}
