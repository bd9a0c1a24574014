/* Stand-in for the AppLovin MAX SDK (not served here): an interstitial ad. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd extends FullscreenAdStub<MaxAdListener> {
    /** 0 = loads succeed; otherwise loads fail with this code. */
    public static int loadErrorCode = 0;
    /** The most recently built instance. */
    public static MaxInterstitialAd last;

    public final Activity activity;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId);
        this.activity = activity;
        last = this;
    }

    @Override
    protected int failureCode() {
        return loadErrorCode;
    }
}
