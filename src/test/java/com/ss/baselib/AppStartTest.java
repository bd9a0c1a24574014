/*
 * Starts the real app through a debuggable subclass of BaseLibApp and prints its log to standard
 * output, then checks each start step in the order the app runs them. The application's start work
 * (GAID lookup, user properties, open counter, ad config, network callback) is checked first, then
 * MainActivity's own start. Waits use AppRun.waitFor for work on pool threads and AppRun.idle for
 * delayed main-looper tasks, so the 0 ms and 2500 ms ad starts can be told apart.
 */
package com.ss.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.view.MotionEvent;

import com.pollfish.Pollfish;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.sdk.ads.init.SdkInitializer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, as Android runs it through the manifest: prints the app's log. Run it alone
 * with `mvn -q test -Dtest=AppStartTest`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStartTest.DebugBuild.class)
public class AppStartTest {
    /** The manifest's BaseLibApp as a debuggable build, so that its log is on. */
    public static class DebugBuild extends BaseLibApp {
        @Override
        public void onCreate() {
            // The flag is set before super.onCreate so that it is already in place when the app's
            // start code runs; setting it afterwards would leave that code running as a release
            // build.
            getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            super.onCreate();
        }
    }

    @BeforeClass
    public static void logToStdout() {
        // This runs before the application is created for the test, so log lines written during
        // BaseLibApp.onCreate are printed too, not only those from the test body.
        ShadowLog.stream = System.out;
    }

    @Test
    public void startsTheAppAndMainActivity() {
        // the GAID lookup (no Play services here, so the id is ""), user info, ad config
        BaseLibApp app = BaseLibApp.getInstance();
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        // Both must hold: the statistics gate opening and the GAID result event being logged may
        // finish on different threads in either order.
        AppRun.waitFor(() -> StatisticsManager.canStat.get() && !AppRun.events("get_gaid_result").isEmpty());
        assertFalse(prefs.needGetGaid());
        assertEquals("", prefs.getString("shot_gaid", null));
        // The failed lookup is reported in info2 of the first get_gaid_result event, and the
        // stored GAID is the empty string.
        assertEquals("ExecutionException", AppRun.events("get_gaid_result").get(0).getString("info2"));
        assertEquals("6", AppRun.analytics().userProperties.get("app_version"));
        assertTrue(AppRun.analytics().userProperties.containsKey("country"));
        // Read straight from the preferences file rather than through the manager; one start of
        // the app gives a count of exactly 1.
        assertEquals(1, app.getSharedPreferences(SharedPreferencesDataManager.FILE_NAME, Context.MODE_PRIVATE)
                .getInt("app_open_times", 0));
        assertTrue(ApplovinAdUtil.INSTANCE.isAdEnabled());
        assertEquals("max-inter-unit", AdConfigManager.getInstance().getAdId("MaxInterAdId"));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Start registers exactly one callback, which RemoteSettingsTest fires to trigger a
        // settings refetch.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        assertFalse(ShadowLog.getLogsForTag("statistics").isEmpty());

        // MainActivity registers as the Unity activity and starts the open-ad SDKs at once
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(main.get(), BaseLibApp.getUnityActivity());
        assertFalse(ShadowLog.getLogsForTag("revenue").isEmpty());
        // idle(0) runs only tasks posted with no delay, so the open-ad tools exist while the
        // interstitial tools, started by the delayed task, are still null.
        AppRun.idle(0);
        assertNotNull(ApplovinAdUtil.INSTANCE.getOpenAdTool());
        assertNotNull(BigoAdUtil.INSTANCE.getBigoOpenAdTool());
        assertNull(ApplovinAdUtil.INSTANCE.getInterAdTool());
        assertNull(BigoAdUtil.INSTANCE.getBigoInterAdTool());
        // The activity's start has loaded the Pollfish survey exactly once.
        assertEquals(1, Pollfish.loads);
        // ... and all ad SDKs 2500 ms later
        AppRun.idle(2500);
        // After another 2500 ms of looper time the delayed task has created the interstitial,
        // rewarded and banner tools for both platforms plus the Pangle open-ad tool.
        assertNotNull(ApplovinAdUtil.INSTANCE.getInterAdTool());
        assertNotNull(ApplovinAdUtil.INSTANCE.getRewardAdTool());
        assertNotNull(ApplovinAdUtil.INSTANCE.getBannerAdTool());
        assertNotNull(BigoAdUtil.INSTANCE.getBigoInterAdTool());
        assertNotNull(BigoAdUtil.INSTANCE.getBigoRewardAdTool());
        assertNotNull(SdkInitializer.INSTANCE.getPangleOpenAdTool());
        // touches are reported before dispatch
        main.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // One ACTION_DOWN at (1, 1) through the activity raises the reported touch count from 0 to
        // 1.
        assertEquals(1, DetectTouchUtils.touches);
    }
}
