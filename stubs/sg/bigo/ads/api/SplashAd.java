/* Stand-in for the Bigo Ads SDK (not served here): a splash ad; shown by putting a placeholder view into a container. */
package sg.bigo.ads.api;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd extends StubAd<SplashAdInteractionListener> {

    /** Test hooks: bid price given to the next loaded ad; the most recently loaded ad. */
    public static double nextPrice = 1.0;
    public static SplashAd last;

    public SplashAd() {
        super(nextPrice);
        last = this;
    }

    /** Adds one solid-colour view filling the container, then posts onAdImpression(). */
    public void showInAdContainer(ViewGroup container) {
        Log.d("Bigo", "show SplashAd");
        View placeholder = new View(container.getContext());
        placeholder.setBackgroundColor(Color.DKGRAY);
        container.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        postImpression(new Handler(Looper.getMainLooper()));
    }
}
