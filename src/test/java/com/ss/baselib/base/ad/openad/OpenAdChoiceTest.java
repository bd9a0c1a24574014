package com.ss.baselib.base.ad.openad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;


import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.ss.baselib.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.bigo.ads.api.SplashAd;

@RunWith(RobolectricTestRunner.class)
public class OpenAdChoiceTest {
    @Test
    public void higherRevenueWinsAndTheBigoBidIsTold() {
        AppRun.setSimCountry("ru");
        SplashAd.nextPrice = 5.0;
        AppRun.launchMain();
        OtherOpenAdTool chooser = OtherOpenAdTool.getInstance();

        // Bigo 5.0 / 1000 beats MAX 0.001: MAX is reloaded, the bid told it won at MAX's price
        SplashAd bigo = SplashAd.last;
        MaxAppOpenAd max = MaxAppOpenAd.last;
        assertTrue(chooser.hasAdReady());
        assertEquals("applovin_bigo_open", chooser.getAdShowType());
        assertEquals(Boolean.TRUE, bigo.getBid().won);
        assertEquals(1.0, bigo.getBid().notifiedPrice, 1e-9);
        assertNotSame(max, MaxAppOpenAd.last);

        // MAX 0.01 beats Bigo: the bid is told it lost, then Bigo is reloaded
        MaxAd.nextRevenue = 0.01;
        AppRun.idle(0);
        assertTrue(chooser.hasAdReady());
        assertEquals("applovin_open", chooser.getAdShowType());
        assertEquals(Boolean.FALSE, bigo.getBid().won);
        assertEquals(10.0, bigo.getBid().notifiedPrice, 1e-9);
        assertTrue(bigo.isExpired());

        // only MAX ready while Bigo reloads; then none ready: "" and both reload
        assertTrue(chooser.hasAdReady());
        assertEquals("applovin_open", chooser.getAdShowType());
        MaxAppOpenAd.last.destroy();
        assertFalse(chooser.hasAdReady());
        assertEquals("", chooser.getAdShowType());
        AppRun.idle(0);
        assertTrue(chooser.hasAdReady());
        assertFalse(bigo == SplashAd.last || SplashAd.last.isExpired());
    }
}
