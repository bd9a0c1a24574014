/*
 * Shows the MAX rewarded ad five times through one helper and checks the reward count handed to
 * the close listener for each mix of completion and reward callbacks, then checks a display
 * failure and the retry after a failed reload. Every show also logs an impression and a revenue
 * event.
 */
package com.ss.baselib.base.ad;

import static org.junit.Assert.*;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.ss.baselib.AppRun;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.applovin.tool.ApplovinRewardTool;
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

@RunWith(RobolectricTestRunner.class)
public class MaxRewardedTest {
    final List<String> closes = new ArrayList<>();
    /**
     * Records each close as the from-ad flag joined to the reward count, such as "true1".
     */
    final RewardAdCloseListener l = (fromAd, count) -> closes.add(fromAd + "" + count);
    final MaxReward none = new MaxReward(0);
    Activity act;
    ApplovinRewardTool tool;
    MaxRewardedAd ad;

    /**
     * One full show: start the show, run the callbacks given, hide the ad, then compare the last
     * recorded close.
     */
    void show(String expected, BiConsumer<MaxRewardedAdListener, MaxAd> person) {
        assertTrue(tool.showAd(act, "e", l, false));
        AppRun.idle(0);
        person.accept(ad.listener, ad.ad);
        ad.listener.onAdHidden(ad.ad);
        AppRun.idle(0);
        assertEquals(expected, closes.get(closes.size() - 1));
    }

    @Test
    public void countsRewardsReportsRevenueAndRetries() {
        act = AppRun.launchMain().get();
        tool = ApplovinAdUtil.INSTANCE.getRewardAdTool();
        ad = MaxRewardedAd.last;
        // Completion followed by a reward of amount 0 counts as 1.
        show("true1", (x, a) -> { x.onRewardedVideoCompleted(a); x.onUserRewarded(a, none); });
        // A reward of amount 3 without completion gives a count of 3.
        show("true3", (x, a) -> x.onUserRewarded(a, new MaxReward(3)));
        // No completion and no reward give 0 even though the ad was shown and hidden.
        show("true0", (x, a) -> { });
        // A start arriving after completion leaves the count at 0.
        show("true0", (x, a) -> { x.onRewardedVideoCompleted(a); x.onRewardedVideoStarted(a); x.onUserRewarded(a, none); });
        // Two rewards after one completion give 0, not 2.
        show("true0", (x, a) -> { x.onRewardedVideoCompleted(a); x.onUserRewarded(a, none); x.onUserRewarded(a, none); });
        assertEquals("e", AppRun.events("ad_show").get(0).getString("entrance"));
        assertEquals(5, AppRun.events("ad_impression").size());
        assertEquals(5, AppRun.events("ad_revenue").size());

        // The reload after this display failure will fail with code 4.
        MaxRewardedAd.loadErrorCode = 4;
        assertTrue(tool.showAd(act, "e", l, false));
        ad.listener.onUserRewarded(ad.ad, new MaxReward(2));
        ad.listener.onAdDisplayFailed(ad.ad, new MaxError(1, ""));
        // A failed display reports false and 0, even though a reward of 2 came first.
        assertEquals("false0", closes.get(5));
        AppRun.idle(0);
        assertEquals("4", AppRun.events("ad_failed").get(0).getString("ad_id"));
        // The failed reload left no ready ad, so the show is refused.
        assertFalse(tool.showAd(act, "e", l, false));
        MaxRewardedAd.loadErrorCode = 0;
        // The retry 2000 ms later runs with loads succeeding again.
        AppRun.idle(2000);
        assertTrue(ad.isReady());
    }
}
