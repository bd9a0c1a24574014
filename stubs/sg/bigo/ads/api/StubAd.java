/* Stand-in for the Bigo Ads SDK (not served here): shared base of the three ad kinds (bid, expiry, interaction listener). */
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public abstract class StubAd<L extends AdInteractionListener> {

    private final AdBid bid;
    private L listener;
    /** Test hook: makes isExpired() true; destroy() also sets it. */
    public boolean expired;

    protected StubAd(double price) {
        bid = new AdBid(price);
    }

    public AdBid getBid() {
        return bid;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    /** Test hook: the listener the caller attached, so a test can drive click/close/reward itself. */
    public L getAdInteractionListener() {
        return listener;
    }

    public void destroy() {
        expired = true;
    }

    /** Posts onAdOpened() then onAdImpression() on the main looper. */
    protected void postOpenedAndImpression(String kind) {
        Log.d("Bigo", "show " + kind);
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (listener != null) listener.onAdOpened();
        });
        postImpression(main);
    }

    protected void postImpression(Handler main) {
        main.post(() -> {
            if (listener != null) listener.onAdImpression();
        });
    }
}
