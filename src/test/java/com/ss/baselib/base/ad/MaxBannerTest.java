/*
 * Launches MainActivity, then drives the MAX banner tool: show attaches the banner view to the
 * activity's content view at the bottom, hide removes it and stops auto-refresh, and failed loads
 * are retried with a doubling delay. Event counts come from the logged Firebase events.
 */
package com.ss.baselib.base.ad;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.ss.baselib.AppRun;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.applovin.tool.ApplovinBannerTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * At xhdpi one dp is two pixels, so the banner's 100 px height checked below is 50 dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MaxBannerTest {
    static int n(String e) {
        return AppRun.events(e).size();
    }

    @Test
    public void showsAtBottomHidesAndRetriesWithBackoff() {
        Activity act = AppRun.launchMain().get();
        ApplovinBannerTool tool = ApplovinAdUtil.INSTANCE.getBannerAdTool();
        // The MaxAdView most recently created, which the banner tool built at launch.
        MaxAdView view = MaxAdView.last;
        assertNotNull(view.ad);
        tool.showAd();
        assertSame(act.findViewById(android.R.id.content), view.getParent());
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(100, p.height);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, p.gravity);
        AppRun.idle(0);
        assertEquals(1, n("ad_show"));
        tool.hideAd();
        assertNull(view.getParent());
        assertFalse(view.autoRefresh);

        // From here every load fails with code 9, which ad_failed reports in its ad_id field.
        MaxAdView.loadErrorCode = 9;
        tool.loadAd("x", false);
        // The failure is reported at once; the first retry comes 2000 ms later and the next 4000
        // ms after that, so 1999 ms and 3999 ms leave the count unchanged.
        AppRun.idle(1999);
        assertEquals("9", AppRun.events("ad_failed").get(0).getString("ad_id"));
        assertEquals(1, n("ad_failed"));
        AppRun.idle(1);
        assertEquals(2, n("ad_failed"));
        AppRun.idle(3999);
        assertEquals(2, n("ad_failed"));
        AppRun.idle(1);
        assertEquals(3, n("ad_failed"));
    }
}
