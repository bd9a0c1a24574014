/*
 * Relaunches the app with the Bigo SDK stub reset, to check which launches create the Bigo
 * interstitial and rewarded tools and what config the SDK gets. A country other than "ru" gets no
 * tools unless the app is debuggable, setNeedBigoAd(false) turns them off, and a stored
 * bigo_host_ru value becomes the host_rules extra.
 */
package com.ss.baselib.bigo;

import static org.junit.Assert.*;

import android.content.pm.ApplicationInfo;

import com.ss.baselib.AppRun;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import sg.bigo.ads.BigoAdSdk;

@RunWith(RobolectricTestRunner.class)
public class BigoSdkTest {
    static BigoAdUtil u = BigoAdUtil.INSTANCE;

    static void launch(String sim) {
        // Clearing the SDK flag and the tools lets launchMain set them up again.
        BigoAdSdk.initialized = false;
        u.setSBigoOpenAdTool(null);
        u.setSBigoInterTool(null);
        u.setSBigoRewardTool(null);
        AppRun.setSimCountry(sim);
        AppRun.launchMain();
    }

    static boolean tools() {
        // a hot start may make the open-ad tool for anyone (OtherOpenAdTool), so it isn't checked here
        boolean tools = u.getBigoInterAdTool() != null;
        assertEquals(tools, u.getBigoRewardAdTool() != null);
        return tools;
    }

    @Test
    public void initAndCountryGate() {
        SharedPreferencesDataManager.getInstance().putString("bigo_host_ru", "h.ru");
        launch("us");
        assertFalse(tools());
        assertEquals("10001", BigoAdSdk.config.getAppId());
        assertFalse(BigoAdSdk.config.isDebug());
        assertEquals(Map.of("host_rules", "h.ru"), BigoAdSdk.config.getExtras());

        // An empty stored host gives no extras at all.
        SharedPreferencesDataManager.getInstance().putString("bigo_host_ru", "");
        launch("ru");
        assertTrue(tools());
        assertTrue(BigoAdSdk.config.getExtras().isEmpty());

        // The debuggable flag stays set for the rest of the test, so the last launch differs only
        // by setNeedBigoAd(false).
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        launch("us");
        assertTrue(tools());
        assertTrue(BigoAdSdk.config.isDebug());
        u.setNeedBigoAd(false);
        launch("us");
        assertFalse(tools());
    }
}
