/*
 * Robolectric tests of BaseLibApp. The first test covers startup in the main process, a second
 * onCreate in a ":web" secondary process, and the state each leaves behind. The second covers
 * active-activity selection and foreground tracking.
 */
package com.ss.baselib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Process;
import android.webkit.WebViewFactory;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.modules.lifecycle.ActivityTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppProcessTest {
    @Test
    public void mainThenSecondaryProcess() {
        BaseLibApp app = BaseLibApp.getInstance();
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        // Once the GAID step is done and stats are on, startup must have sent no statistics event
        // and set no Crashlytics user id.
        AppRun.waitFor(() -> !prefs.needGetGaid() && StatisticsManager.canStat.get());
        assertTrue(ShadowLog.getLogsForTag("statistics").isEmpty());
        assertNull(FirebaseCrashlytics.getInstance().userId);

        prefs.saveUUID("u1");
        // With a UUID saved, initAppModules makes it the Crashlytics user id and leaves statistics
        // enabled.
        app.initAppModules();
        assertEquals("u1", FirebaseCrashlytics.getInstance().userId);
        assertTrue(StatisticsManager.canStat.get());

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow process list reports this pid as "com.ss.baselib:web", so
        // PackageUtil.checkAndInitProcessInfo returns false on the next onCreate.
        shadowOf(am).setProcesses(List.of(new RunningAppProcessInfo("com.ss.baselib:web", Process.myPid(), null)));
        app.onCreate();
        // The WebView data directory suffix is expected to be the full secondary process name.
        assertEquals("com.ss.baselib:web", ReflectionHelpers.callStaticMethod(WebViewFactory.class, "getDataDirectorySuffix"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // By this point two default-network callbacks are registered, and the open counter has
        // been incremented twice.
        assertEquals(2, shadowOf(cm).getNetworkCallbacks().size());
        assertEquals(2, app.getSharedPreferences(SharedPreferencesDataManager.FILE_NAME, 0).getInt("app_open_times", 0));
    }

    @Test
    public void tracksActivities() {
        assertNull(BaseLibApp.getActiveActivity());
        ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
        // With no Unity activity set, the Android activity reference alone decides the active
        // activity.
        BaseLibApp.setAndroidActivityRef(new WeakReference<>(other.get()));
        assertSame(other.get(), BaseLibApp.getActiveActivity());
        assertNull(BaseLibApp.getUnityActivity());

        // After MainActivity launches, it becomes active and resumed-current while the Android
        // reference is unchanged. Clearing the Unity reference below brings the Android activity
        // back, showing that the Unity one wins when set.
        ActivityController<MainActivity> main = AppRun.launchMain();
        assertSame(main.get(), BaseLibApp.getActiveActivity());
        assertSame(other.get(), BaseLibApp.getAndroidActivity());
        assertSame(main.get(), ActivityTracker.getInstance().getCurrentActivity());
        BaseLibApp.setUnityActivityRef(new WeakReference<>(null));
        assertSame(other.get(), BaseLibApp.getActiveActivity());

        BaseLibApp app = BaseLibApp.getInstance();
        // Foreground holds while any activity is started: stopping one of two keeps it, stopping
        // both clears it, and restarting one restores it and makes that one current.
        other.pause().stop();
        assertTrue(app.isInForeground());
        main.pause().stop();
        assertFalse(app.isInForeground());
        other.start().resume();
        assertTrue(app.isInForeground());
        assertSame(other.get(), ActivityTracker.getInstance().getCurrentActivity());
    }
}
