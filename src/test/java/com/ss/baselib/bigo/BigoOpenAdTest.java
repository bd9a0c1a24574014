/*
 * Shows the Bigo open ad three times, ending it by skip, error and finish. Each time it checks
 * that one ad view is added to the activity content and then removed, that the close listener runs
 * and that a new ad is loaded. A fourth show, after a failed load, adds no view but still calls
 * the listener.
 */
package com.ss.baselib.bigo;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.ss.baselib.AppRun;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil;
import com.ss.baselib.base.ad.applovin.tool.bigo.listener.BigoCloseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdLoader;

@RunWith(RobolectricTestRunner.class)
public class BigoOpenAdTest {
    int closes;

    @Test
    public void showSkipErrorFinishReloadAndNoAd() throws Exception {
        AppRun.setSimCountry("ru");
        ViewGroup content = AppRun.launchMain().get().findViewById(android.R.id.content);
        int views = content.getChildCount();
        BigoCloseListener l = () -> closes++;
        for (int i = 0; i < 3; i++) {
            SplashAd ad = SplashAd.last;
            BigoAdUtil.INSTANCE.showBigoOpenAd("cold", l);
            assertEquals(views + 1, content.getChildCount());
            assertEquals(1, ((ViewGroup) content.getChildAt(views)).getChildCount());
            // i / 2 * 3 gives 0, 0 and 3, so only the reload after the third close fails. That is
            // why the check below expects SplashAd.last to be unchanged only then.
            SplashAdLoader.loadErrorCode = i / 2 * 3;
            if (i == 0) ad.getAdInteractionListener().onAdSkipped();
            else if (i == 1) ad.getAdInteractionListener().onAdError(new AdError(1, "e"));
            else ad.getAdInteractionListener().onAdFinished();
            assertEquals(views, content.getChildCount());
            assertEquals(i + 1, closes);
            AppRun.idle(0);
            assertEquals(i < 2, ad != SplashAd.last);
            if (i == 0) {
                BigoInterTest.idle10s();
                // After the first reload and the delayed work, the open tool's revenue eCPM must
                // be 1.0.
                assertEquals(1.0, BigoAdUtil.INSTANCE.getBigoOpenAdTool().getMRevenueEcpm(), 0);
            }
        }
        BigoAdUtil.INSTANCE.showBigoOpenAd("cold", l);
        assertEquals(views, content.getChildCount());
        assertEquals(4, closes);
        SplashAd failed = SplashAd.last;
        SplashAdLoader.loadErrorCode = 0;
        AppRun.waitFor(() -> SplashAd.last != failed); // the failed load is retried after 2 s
    }
}
