/* Stand-in for the Bigo Ads SDK (not served here): SDK entry point; records the config and reports ready on the main looper. */
package sg.bigo.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {

    /** Test hook: the config given to the last initialize() call. */
    public static AdConfig config;
    /** Test hook: true after initialize(); a test may set it back to false. */
    public static boolean initialized;

    private BigoAdSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, AdConfig adConfig, InitListener listener) {
        config = adConfig;
        initialized = true;
        Log.d("Bigo", "initialize appId=" + (adConfig == null ? null : adConfig.getAppId()));
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitialized);
        }
    }

    public interface InitListener {
        void onInitialized();
    }
}
