/* Stand-in for the AppLovin MAX SDK (not served here): an app-open ad. */
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.MaxAdListener;

public class MaxAppOpenAd extends FullscreenAdStub<MaxAdListener> {
    /** 0 = loads succeed; otherwise loads fail with this code. */
    public static int loadErrorCode = 0;
    /** The most recently built instance. */
    public static MaxAppOpenAd last;

    public final Context context;

    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId);
        this.context = context;
        last = this;
    }

    @Override
    protected int failureCode() {
        return loadErrorCode;
    }
}
