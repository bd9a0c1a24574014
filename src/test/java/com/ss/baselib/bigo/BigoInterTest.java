/*
 * Checks the Bigo interstitial tool against the stubs: the show and revenue events, the close
 * callback, the delayed reload after a failure and the retry delay after repeated failures. Its
 * static helpers read the pending tasks of TaskManager's private POOL, and the other Bigo tests
 * reuse them.
 */
package com.ss.baselib.bigo;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.ss.baselib.AppRun;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoInterTool;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.util.TaskManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Delayed;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;

@RunWith(RobolectricTestRunner.class)
public class BigoInterTest {
    /** Longest delay left among the tasks scheduled on the app's thread pool. */
    static long maxPoolDelay() throws Exception {
        Field f = TaskManager.class.getDeclaredField("POOL");
        f.setAccessible(true);
        return ((ScheduledThreadPoolExecutor) f.get(null)).getQueue().stream()
                .mapToLong(r -> ((Delayed) r).getDelay(TimeUnit.MILLISECONDS)).max().orElse(0);
    }

    /** Runs the main looper past a 10 s delay and lets any pool task due by then finish. */
    static void idle10s() throws Exception {
        AppRun.idle(10_000);
        while (maxPoolDelay() > 0) Thread.sleep(50);
        // Once no pool task is still delayed, one more pause lets the task that just came due
        // finish.
        Thread.sleep(50);
    }

    /**
     * Throws if the event was never logged.
     */
    static Bundle last(String event) {
        List<Bundle> l = AppRun.events(event);
        return l.get(l.size() - 1);
    }

    @Test
    public void loadShowCloseBackoffRevenue() throws Exception {
        // The price of 2.5 is per thousand, so ad_re must show 2.5 × 1000 = 2500 and ad_revenue
        // must show 2.5 / 1000 = 0.0025.
        InterstitialAd.nextPrice = 2.5;
        AppRun.setSimCountry("ru");
        AppRun.launchMain();
        AppRun.waitFor(StatisticsManager.canStat::get);
        BigoInterTool t = BigoAdUtil.INSTANCE.getBigoInterAdTool();
        InterstitialAd ad = t.getMInterstitialAd();
        assertTrue(t.isAdReady());
        int[] closed = {0};
        // Adds 1 for each close from the ad and 10 for any other close.
        t.showAd("lvl", fromAd -> closed[0] += fromAd ? 1 : 10);
        AppRun.idle(0);
        assertEquals("bigo_inter", last("ad_show").getString("ad_type"));
        assertEquals(2500, last("ad_re").getDouble("revenue"), 1e-9);
        assertEquals(0.0025, last("ad_revenue").getDouble("value"), 1e-12);

        // The reload after closing fails with code 3, and the retry, at least 2 s later, succeeds.
        InterstitialAdLoader.loadErrorCode = 3;
        long t0 = System.currentTimeMillis();
        ad.getAdInteractionListener().onAdClosed();
        assertEquals(1, closed[0]);
        AppRun.idle(0);
        InterstitialAdLoader.loadErrorCode = 0;
        AppRun.waitFor(() -> t.getMInterstitialAd() != ad);
        assertTrue(System.currentTimeMillis() - t0 >= 2000);
        idle10s();
        assertEquals(2.5, t.getMRevenueEcpm(), 0);

        InterstitialAdLoader.loadErrorCode = 3;
        // Seven failed loads, the later ones flagged as retries, must leave a longest pending
        // retry of more than 60 s and at most 64 s.
        for (int i = 0; i < 7; i++) {
            t.loadAd("lvl", i > 0);
            AppRun.idle(0);
        }
        long max = maxPoolDelay();
        assertTrue(max > 60_000 && max <= 64_000);
    }
}
