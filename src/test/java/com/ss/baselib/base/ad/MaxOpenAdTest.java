/*
 * Drives the MAX app-open tool after launch: a show and its click and impression events, a reload
 * that keeps failing until the tool stops at four failures, and the two ways to start again.
 * resetErrorAndLoad and loadAdByDestroy each clear the stop, and a failing loadAdByDestroy makes
 * another four failures. Close callbacks report true after a hide and false when no ad could be
 * shown.
 */
package com.ss.baselib.base.ad;

import static org.junit.Assert.*;

import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.ss.baselib.AppRun;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.applovin.tool.ApplovinOpenAdTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaxOpenAdTest {
    static int n(String e) {
        return AppRun.events(e).size();
    }

    @Test
    public void showsClosesStopsAfterFourFailuresAndRestarts() {
        AppRun.launchMain();
        ApplovinOpenAdTool tool = ApplovinAdUtil.INSTANCE.getOpenAdTool();
        MaxAppOpenAd ad = MaxAppOpenAd.last;
        List<Boolean> closes = new ArrayList<>();
        // The open ad loaded at launch is ready, so this show succeeds.
        tool.showAd("e", closes::add);
        AppRun.idle(0);
        assertTrue(tool.isAdShowing());
        assertEquals("e", AppRun.events("ad_show").get(0).getString("entrance"));
        ad.listener.onAdClicked(ad.ad);
        assertEquals("mobpub_media_open", AppRun.events("ad_click").get(0).getString("ad_type"));
        assertEquals(1, n("ad_impression"));
        MaxAppOpenAd.loadErrorCode = 2;
        // The hide reloads while every load fails; the retries stop after four ad_failed events.
        ad.listener.onAdHidden(ad.ad);
        AppRun.idle(0);
        assertEquals(4, n("ad_failed"));
        int requests = n("ad_request");
        // With loading stopped, the show fails, reports false to the close callback and makes no
        // new ad request.
        tool.showAd("e", closes::add);
        assertEquals(List.of(true, false), closes);
        assertEquals(requests, n("ad_request"));

        MaxAppOpenAd.loadErrorCode = 0;
        // Clears the failure count so loading starts again, and this load succeeds.
        tool.resetErrorAndLoad();
        AppRun.idle(0);
        assertTrue(tool.isAdReady());
        MaxAppOpenAd.loadErrorCode = 2;
        tool.loadAdByDestroy();
        AppRun.idle(0);
        // Four more failures after the second stop: 4 + 4 = 8.
        assertEquals(8, n("ad_failed"));
        MaxAppOpenAd.loadErrorCode = 0;
        tool.loadAdByDestroy();
        AppRun.idle(0);
        assertTrue(tool.isAdReady());
        // a display failure reloads once; a load in flight drops further requests
        requests = n("ad_request");
        MaxAppOpenAd.last.listener.onAdDisplayFailed(MaxAppOpenAd.last.ad, new MaxError(1, ""));
        tool.loadAd();
        // The display failure reports false to the close callback.
        assertEquals(List.of(true, false, false), closes);
        assertEquals(requests + 1, n("ad_request"));
    }
}
