/*
 * Checks the Bigo rewarded tool against the stubs: the show and revenue events, the reward flag
 * and count passed to the close listener, the delayed reload after a failed load and the retry
 * delay after repeated failures.
 */
package com.ss.baselib.bigo;

import static org.junit.Assert.*;

import com.ss.baselib.AppRun;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoRewardTool;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;
import com.ss.baselib.base.stat.StatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;

@RunWith(RobolectricTestRunner.class)
public class BigoRewardTest {
    String closed;

    /**
     * Reads RewardVideoAd.last before showAd, so the returned listener belongs to the ad that was
     * shown.
     */
    RewardAdInteractionListener show(BigoRewardTool t, RewardAdCloseListener l) {
        RewardVideoAd ad = RewardVideoAd.last;
        t.showAd("lvl", l, false);
        AppRun.idle(0);
        return ad.getAdInteractionListener();
    }

    @Test
    public void loadShowRewardCloseBackoffRevenue() throws Exception {
        RewardVideoAd.nextPrice = 2.5;
        AppRun.setSimCountry("ru");
        AppRun.launchMain();
        AppRun.waitFor(StatisticsManager.canStat::get);
        BigoRewardTool t = BigoAdUtil.INSTANCE.getBigoRewardAdTool();
        RewardAdCloseListener l = (fromAd, n) -> closed = fromAd + " " + n;
        RewardAdInteractionListener ad = show(t, l);
        assertEquals("bigo_reward", BigoInterTest.last("ad_show").getString("ad_type"));
        assertEquals(2500, BigoInterTest.last("ad_re").getDouble("revenue"), 1e-9);
        assertEquals(0.0025, BigoInterTest.last("ad_revenue").getDouble("value"), 1e-12);
        ad.onAdRewarded();
        ad.onAdClosed();
        // A close after onAdRewarded gives "true 1", and the next show, closed without a reward,
        // gives "true 0".
        assertEquals("true 1", closed);
        AppRun.idle(0);
        show(t, l).onAdClosed();
        assertEquals("true 0", closed);
        AppRun.idle(0);

        ad = show(t, l);
        ad.onAdRewarded();
        RewardVideoAdLoader.loadErrorCode = 3;
        long t0 = System.currentTimeMillis();
        // Ending in error after a reward must report "false 0".
        ad.onAdError(new AdError(1, "e"));
        assertEquals("false 0", closed);
        RewardVideoAd failed = RewardVideoAd.last;
        AppRun.idle(0);
        RewardVideoAdLoader.loadErrorCode = 0;
        // The reload fails with code 3, and the next attempt, at least 2 s after the error,
        // succeeds.
        AppRun.waitFor(() -> RewardVideoAd.last != failed);
        assertTrue(System.currentTimeMillis() - t0 >= 2000);

        RewardVideoAdLoader.loadErrorCode = 3;
        // As with the interstitial, seven failed loads must leave a longest pending retry of more
        // than 60 s and at most 64 s.
        for (int i = 0; i < 7; i++) {
            t.loadAd("lvl", i > 0);
            AppRun.idle(0);
        }
        long max = BigoInterTest.maxPoolDelay();
        assertTrue(max > 60_000 && max <= 64_000);
    }
}
