/*
 * Drives OpenAdManager through a cold start with a listener that records each show and close. The
 * main page shows the cold-start ad 1 s later only when the launch page showed nothing, and a show
 * from the launch page stops that later show. Show results and closes are reported to the
 * listener. After endLanchActivity, checkColdOpenAd no longer reports to it.
 */
package com.ss.baselib.base.ad.openad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.ss.baselib.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.ads.api.SplashAd;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColdStartOpenAdTest {
    @Test
    public void launchPageCallsShowAndReportTheColdStartAd() {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.launchMain();
        OpenAdManager manager = OpenAdManager.getInstance();
        List<String> told = new ArrayList<>();
        manager.setOpenAdListener(new OpenAdListener() {
            @Override
            public void onAdClose(boolean isSuccess) {
                told.add("close " + isSuccess);
            }

            @Override
            public void onAdShow(boolean isSuccess) {
                told.add("show " + isSuccess);
            }
        });
        // Later calls in this test act as a cold start only with this set.
        manager.setColdStart(true);

        // nothing shown on the launch page: the main page shows the cold-start ad 1 s later
        manager.showAdAtMainPage();
        AppRun.idle(1000);
        assertEquals("cold_start", shadowOf(app).getNextStartedActivity().getStringExtra("entrance"));

        manager.startShowAdInLaunch();
        AppRun.idle(0);
        // The launch page shows the cold-start ad at once, and the main page then shows nothing.
        assertEquals("cold_start", shadowOf(app).getNextStartedActivity().getStringExtra("entrance"));
        manager.showAdAtMainPage();
        AppRun.idle(1000);
        assertNull(shadowOf(app).getNextStartedActivity());

        // These calls add "show true", "close false" and "close true" to the listener's record.
        manager.checkColdOpenAd(false, true);
        manager.showOpenAdResult("applovin_open", true);
        manager.showOpenAdResult("applovin_open", false);
        manager.closeOpenAd("applovin_open");
        assertTrue(manager.canShowMaxAd());
        AppRun.idle(0);
        // After the close, the MAX open ad can be shown again, and the next started activity is
        // for it.
        assertEquals("applovin_open", shadowOf(app).getNextStartedActivity().getStringExtra("type"));

        // no ready ad during a cold start: the launch page is told at once
        MaxAppOpenAd.last.destroy();
        SplashAd.last.expired = true;
        manager.startShowAdInLaunch();
        // With both ads unusable, the launch page is told "close false" straight away.
        assertEquals(List.of("show true", "close false", "close true", "close false"), told);

        manager.endLanchActivity();
        manager.checkColdOpenAd(false, true);
        // No more reports once the launch activity has ended.
        assertEquals(4, told.size());
    }
}
