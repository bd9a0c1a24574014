/*
 * Checks the Pangle open ad across simulated app runs. The first run only clears the first-open
 * flag and starts no Pangle SDK. nextRun drops the current tool and reruns SdkInitializer.init to
 * act as a later run, which sets up the SDK with the configured ids and loads an ad. Whether the
 * ad is shown as soon as it loads or waits for showAdIfAvailable depends on
 * UnityTool.isLoadingFinish, and a skip or a countdown to zero ends the ad so later show calls do
 * nothing.
 */
package com.ss.baselib.base.ad;

import static org.junit.Assert.*;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppOpenAd;
import com.ss.baselib.AppRun;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.unity.UnityTool;
import com.ss.baselib.sdk.ads.init.SdkInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PangleOpenAdTest {
    static TTAppOpenAd nextRun() {
        // Without clearing the tool, init would keep the tool from the earlier run.
        SdkInitializer.INSTANCE.setPangleOpenAdTool(null);
        SdkInitializer.INSTANCE.init();
        AppRun.idle(0);
        return TTAppOpenAd.last;
    }

    @Test
    public void firstRunClearsFlagLaterRunsLoadAndShow() {
        Activity act = AppRun.launchMain().get();
        // After the first run the flag is stored as false, and no Pangle config or slot was ever
        // made.
        assertFalse(SharedPreferencesDataManager.getInstance().getBoolean("key_first_open_for_openad", true));
        assertNull(TTAdSdk.lastConfig);
        assertNull(TTAdNative.lastSlot);

        TTAppOpenAd ad = nextRun();
        assertEquals("20001", TTAdSdk.lastConfig.appId);
        assertEquals("20002", ad.slot.codeId);
        // With loading not finished, the ad is shown as soon as it loads, on the launched
        // activity.
        assertSame(act, ad.activity);
        assertEquals("PANGLE", AppRun.events("ad_show").get(0).getString("network"));
        ad.listener.onAdSkip();
        // Clearing the activity shows whether the next call shows the ad again.
        ad.activity = null;
        SdkInitializer.INSTANCE.getPangleOpenAdTool().showAdIfAvailable();
        assertNull(ad.activity);

        UnityTool.isLoadingFinish = true;
        // With loading finished, the loaded ad waits for showAdIfAvailable.
        ad = nextRun();
        assertNull(ad.activity);
        SdkInitializer.INSTANCE.getPangleOpenAdTool().showAdIfAvailable();
        assertSame(act, ad.activity);
        ad.listener.onAdCountdownToZero();
        ad.activity = null;
        SdkInitializer.INSTANCE.getPangleOpenAdTool().showAdIfAvailable();
        assertNull(ad.activity);
    }
}
