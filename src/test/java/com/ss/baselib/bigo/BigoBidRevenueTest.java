/*
 * Checks, with the app launched under Robolectric and the SDK stubs, which BigoNotifyUtil calls
 * pass the MAX price on to a Bigo bid, and which reportAdRevenue calls add an ad_revenue event and
 * grow the stored revenue total.
 */
package com.ss.baselib.bigo;

import static org.junit.Assert.*;

import com.applovin.mediation.MaxAd;
import com.ss.baselib.AppRun;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.applovin.tool.ApplovinInterTool;
import com.ss.baselib.base.ad.applovin.tool.ApplovinRewardTool;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoInterTool;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoNotifyUtil;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoRewardTool;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.modules.revenue.AdRevenueReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.bigo.ads.api.AdBid;

@RunWith(RobolectricTestRunner.class)
public class BigoBidRevenueTest {
    @Test
    public void bigoBidGetsMaxPrice() {
        // The "ru" SIM country makes the Bigo tools exist, as BigoSdkTest shows.
        AppRun.setSimCountry("ru");
        AppRun.launchMain();
        BigoInterTool bi = BigoAdUtil.INSTANCE.getBigoInterAdTool();
        BigoRewardTool br = BigoAdUtil.INSTANCE.getBigoRewardAdTool();
        ApplovinInterTool mi = ApplovinAdUtil.INSTANCE.getInterAdTool();
        ApplovinRewardTool mr = ApplovinAdUtil.INSTANCE.getRewardAdTool();
        AdBid ib = bi.getMBid(), rb = br.getMBid();
        BigoNotifyUtil n = BigoNotifyUtil.INSTANCE;
        // With zero MAX revenue, these notices must leave both bids unset.
        MaxAd.nextRevenue = 0;
        mi.loadAd("g", false);
        mr.loadAd("g", false);
        AppRun.idle(0);
        n.notifyWin(bi, mi);
        n.notifyLoss(br, mr);
        MaxAd.nextRevenue = 0.002;
        mi.loadAd("g", false);
        mr.loadAd("g", false);
        AppRun.idle(0);
        // Crossed types must also be ignored: the interstitial bid with the rewarded MAX tool, and
        // the reverse.
        n.notifyWin(bi, mr);
        n.notifyLoss(br, mi);
        assertNull(ib.won);
        assertNull(rb.won);

        n.notifyWin(bi, mi);
        n.notifyLoss(br, mr);
        // The notified price is the MAX revenue per thousand, 0.002 × 1000 = 2.0, and the network
        // is MaxAd's default name.
        assertEquals("true 2.0 AppLovin", ib.won + " " + ib.notifiedPrice + " " + ib.notifiedNetwork);
        assertEquals("false 2.0 AppLovin", rb.won + " " + rb.notifiedPrice + " " + rb.notifiedNetwork);
        bi.loadAd("g", false);
        // After Bigo reloads, a loss notice must leave the earlier bid still marked won.
        n.notifyLoss(bi, mi);
        assertTrue(ib.won);
    }

    @Test
    public void revenueTotalAndMaxJoin() {
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        // Seeded before launch. After the two reports below, the total must be 0.5 + 0.25 =
        // "0.75", so only the call passing true adds to it.
        prefs.putString(AdRevenueReporter.KEY_TOTAL_REVENUE, "0.5");
        AppRun.launchMain();
        int n = AppRun.events("ad_revenue").size();
        MaxAd.nextRevenue = 0.25;
        MaxAd ad = new MaxAd("u");
        // Passing false must add no ad_revenue event.
        ApplovinAdUtil.INSTANCE.reportAdRevenue(ad, false);
        assertEquals(n, AppRun.events("ad_revenue").size());
        ApplovinAdUtil.INSTANCE.reportAdRevenue(ad, true);
        assertEquals(0.25, AppRun.events("ad_revenue").get(n).getDouble("value"), 0);
        assertEquals("0.75", prefs.getString(AdRevenueReporter.KEY_TOTAL_REVENUE, null));
    }
}
