/* Stand-in for the AppLovin MAX SDK (not served here): a rewarded ad; getInstance builds a new one each call. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxRewardedAdListener;

public class MaxRewardedAd extends FullscreenAdStub<MaxRewardedAdListener> {
    /** 0 = loads succeed; otherwise loads fail with this code. */
    public static int loadErrorCode = 0;
    /** The most recently built instance. */
    public static MaxRewardedAd last;
    /** Activity from the last getInstance or updateActivity. */
    public static Activity activity;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd.activity = activity;
        last = new MaxRewardedAd(adUnitId);
        return last;
    }

    public static void updateActivity(Activity activity) {
        MaxRewardedAd.activity = activity;
    }

    @Override
    protected int failureCode() {
        return loadErrorCode;
    }
}
