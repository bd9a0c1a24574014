/* Stand-in for the AppLovin MAX SDK (not served here): shared load/show logic of the full-screen ads; callbacks are posted on the main looper. */
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public abstract class FullscreenAdStub<L extends MaxAdListener> {
    public final String adUnitId;
    /** Listener given to setListener; a test calls it itself for clicks, rewards and closes. */
    public L listener;
    /** The loaded ad, or the one last shown. */
    public MaxAd ad;
    /** Placement passed to the last showAd. */
    public String placement;

    private boolean ready;
    private final Handler main = new Handler(Looper.getMainLooper());

    protected FullscreenAdStub(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The subclass's static loadErrorCode: 0 means loads succeed. */
    protected abstract int failureCode();

    public void setListener(L listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        int code = failureCode();
        Log.d("MAX", name() + " loadAd " + adUnitId + (code == 0 ? "" : " (fails with " + code + ")"));
        main.post(() -> {
            if (code != 0) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(code, "stub load failure"));
                return;
            }
            ad = new MaxAd(adUnitId);
            ready = true;
            if (listener != null) listener.onAdLoaded(ad);
        });
    }

    public void showAd(String placement) {
        this.placement = placement;
        if (!ready) {
            Log.d("MAX", name() + " showAd " + adUnitId + ": not ready");
            MaxAd shown = ad != null ? ad : new MaxAd(adUnitId);
            main.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(shown, new MaxError(-1, "ad not ready"));
            });
            return;
        }
        Log.d("MAX", name() + " showAd " + adUnitId + " placement=" + placement);
        ready = false;
        MaxAd shown = ad;
        main.post(() -> {
            if (listener != null) listener.onAdDisplayed(shown);
        });
    }

    public void destroy() {
        Log.d("MAX", name() + " destroy " + adUnitId);
        ready = false;
        ad = null;
    }

    private String name() {
        return getClass().getSimpleName();
    }
}
