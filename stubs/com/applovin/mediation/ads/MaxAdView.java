/* Stand-in for the AppLovin MAX SDK (not served here): a banner view; callbacks are posted on the main looper. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    /** 0 = loads succeed; otherwise loads fail with this code. */
    public static int loadErrorCode = 0;
    /** The most recently built instance. */
    public static MaxAdView last;

    public final String adUnitId;
    public MaxAdViewAdListener listener;
    public MaxAdRevenueListener revenueListener;
    /** Placement from setPlacement. */
    public String placement;
    /** The loaded ad, null before a successful load. */
    public MaxAd ad;
    /** True between startAutoRefresh and stopAutoRefresh. */
    public boolean autoRefresh;

    private final Handler main = new Handler(Looper.getMainLooper());

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        last = this;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void loadAd() {
        int code = loadErrorCode;
        Log.d("MAX", "MaxAdView loadAd " + adUnitId + (code == 0 ? "" : " (fails with " + code + ")"));
        main.post(() -> {
            if (code != 0) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(code, "stub load failure"));
                return;
            }
            ad = new MaxAd(adUnitId);
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    /** Once posted, reports onAdDisplayed and onAdRevenuePaid if the banner is loaded and still refreshing. */
    public void startAutoRefresh() {
        Log.d("MAX", "MaxAdView startAutoRefresh " + adUnitId);
        autoRefresh = true;
        main.post(() -> {
            MaxAd shown = ad;
            if (!autoRefresh || shown == null) return;
            if (listener != null) listener.onAdDisplayed(shown);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(shown);
        });
    }

    public void stopAutoRefresh() {
        Log.d("MAX", "MaxAdView stopAutoRefresh " + adUnitId);
        autoRefresh = false;
    }
}
