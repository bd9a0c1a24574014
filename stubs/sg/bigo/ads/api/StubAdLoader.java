/* Stand-in for the Bigo Ads SDK (not served here): shared base of the three loaders; posts a new ad or an error on the main looper. */
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class StubAdLoader<A, R extends StubAdRequest> {

    private final AdLoadListener<A> listener;

    protected StubAdLoader(AdLoadListener<A> listener) {
        this.listener = listener;
    }

    /** The subclass's loadErrorCode switch (0 = success). */
    protected abstract int errorCode();

    protected abstract A newAd();

    public void loadAd(R request) {
        String slot = request == null ? null : request.getSlotId();
        int code = errorCode();
        Log.d("Bigo", getClass().getSimpleName() + " loadAd slot=" + slot + (code == 0 ? "" : " -> error " + code));
        if (listener == null) return;
        if (code != 0) {
            AdError error = new AdError(code, "load failed (stand-in)");
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(error));
        } else {
            A ad = newAd();
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(ad));
        }
    }
}
