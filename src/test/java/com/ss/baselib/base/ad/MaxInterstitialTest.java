/*
 * Makes every MAX interstitial load fail from the start, checks the retry timing, then lets loads
 * succeed and walks the tool through showing, closing and a display failure. The close callback
 * records true for a normal hide and false for a failed display. The final reload through
 * loadAdByDestory replaces the MaxInterstitialAd object.
 */
package com.ss.baselib.base.ad;

import static org.junit.Assert.*;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ss.baselib.AppRun;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.applovin.tool.ApplovinInterTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaxInterstitialTest {
    static int n(String e) {
        return AppRun.events(e).size();
    }

    @Test
    public void retriesWithBackoffThenShowsAndCloses() {
        // Set before launch so that the first load, made by the delayed ad start, already fails.
        MaxInterstitialAd.loadErrorCode = 5;
        AppRun.launchMain();
        ApplovinInterTool tool = ApplovinAdUtil.INSTANCE.getInterAdTool();
        MaxInterstitialAd ad = MaxInterstitialAd.last;
        assertEquals("5", AppRun.events("ad_failed").get(0).getString("ad_id"));
        // The first load failed at 2.5 s; retries follow on the UI thread 2 s, then 4 s later.
        AppRun.idle(1800);
        assertEquals(1, n("ad_failed"));
        AppRun.idle(200);
        assertEquals(2, n("ad_failed"));
        AppRun.idle(3800);
        assertEquals(2, n("ad_failed"));
        AppRun.idle(200);
        assertEquals(3, n("ad_failed"));

        List<Boolean> closes = new ArrayList<>();
        // Nothing is loaded yet, so the show is refused and the close callback is not called.
        assertFalse(tool.showAd("lvl", closes::add));
        MaxInterstitialAd.loadErrorCode = 0;
        // Long enough for the next scheduled retry, which now loads successfully.
        AppRun.idle(8000);
        assertTrue(ad.isReady());
        assertTrue(tool.showAd("lvl", closes::add));
        AppRun.idle(0);
        assertTrue(tool.isAdShowing());
        assertEquals("lvl", AppRun.events("ad_show").get(0).getString("entrance"));
        // The loaded ad's revenue of 0.001 is the value of both the impression and the revenue
        // events.
        assertEquals(0.001, AppRun.events("ad_impression").get(0).getDouble("value"), 0);
        assertEquals(0.001, AppRun.events("ad_revenue").get(0).getDouble("value"), 0);
        // A normal hide ends the showing state and makes the close callback report true.
        ad.listener.onAdHidden(ad.ad);
        assertFalse(tool.isAdShowing());
        AppRun.idle(0);
        assertTrue(tool.showAd("lvl", closes::add));
        // A failed display makes the close callback report false, giving the list [true, false].
        ad.listener.onAdDisplayFailed(ad.ad, new MaxError(1, ""));
        assertEquals(List.of(true, false), closes);
        tool.loadAdByDestory("lvl", false);
        AppRun.idle(0);
        // loadAdByDestory dropped the old ad object and loaded a new one.
        assertNotSame(ad, MaxInterstitialAd.last);
        assertTrue(tool.isAdReady());
    }
}
