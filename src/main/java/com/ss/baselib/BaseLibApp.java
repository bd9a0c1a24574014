/*
 * Application subclass that sets up process-wide state at startup and hands out shared references
 * to the rest of the library. In onCreate it stores itself as the static instance and context,
 * then calls initProcess. When PackageUtil.checkAndInitProcessInfo returns true, initProcess
 * registers the activity lifecycle callbacks, requests network time and runs the module chain:
 * advertising id, user info, ad configuration, then networking. Otherwise it only gives WebView a
 * per-process data directory. Callers get a current activity from weak references set by the
 * hosting activities, and foreground state comes from counting started and stopped activities.
 */
package com.ss.baselib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.ss.baselib.base.firebase.FirebaseUtil;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.AdManager;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.stat.StatisticsManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.stat.util.PackageUtil;
import com.ss.baselib.base.stat.util.StatAppUtil;
import com.ss.baselib.base.unity.MessengerHandler;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;
import com.ss.baselib.base.util.ToolUtil;
import com.ss.baselib.modules.lifecycle.ActivityTracker;
import com.ss.baselib.modules.network.init.NetworkInitializer;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BaseLibApp extends Application {

    /**
     * Shared by any caller that needs to post work onto the UI thread, since it is bound to the
     * main looper.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Weak references, so holding an activity here does not keep it alive after it is destroyed;
     * the getters return null once it has been collected.
     */
    private static WeakReference<Activity> unityActivityRef;
    private static WeakReference<Activity> androidActivityRef;

    @Keep
    public static MessengerHandler sMessengerHandler = new MessengerHandler(Looper.getMainLooper());

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; inForeground starts
     * true and turns false once this count reaches 0 or less.
     */
    private int startedActivityCount = 0;
    private boolean inForeground = true;

    /**
     * Both are assigned in onCreate, so they are null if read before Application.onCreate has run.
     */
    private static BaseLibApp instance;
    private static Context appContext;

    public static BaseLibApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * AdvertisingIdClient blocks and must not be called on the main thread, so the lookup runs on
     * the TaskManager pool and the caller chooses how long to wait on the returned future.
     */
    public static Future<String> getAdvertisingIdFuture(Context context) {
        return TaskManager.submitTaskOnThreadPool(() -> {
            return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        });
    }

    /**
     * Runs only while the stored needGetGaid flag is set. Statistics are switched off through
     * canStat, then a second pool task waits for the id so the calling thread returns at once.
     * Every outcome ends the same way: an empty id on failure, or the id without hyphens on
     * success, is stored. Stats are re-enabled, delayed events are uploaded, and the outcome is
     * reported with the elapsed time. For example, a lookup that succeeds after 300 ms reports
     * "GetGAIDSuccess" with "300".
     */
    private void fetchGaid() {
        if (SharedPreferencesDataManager.getInstance().needGetGaid()) {
            LogUtil.d("statistics", "start get gaid");
            StatisticsManager.canStat.set(false);
            long startTime = System.currentTimeMillis();
            Future<String> idInfoFuture = getAdvertisingIdFuture(this);
            TaskManager.execThreadPoolTask(() -> {
                String id = "";
                String msg = "";
                if (idInfoFuture != null) {
                    try {
                        // Waits at most 2000 ms; on timeout id stays "" and msg becomes
                        // "TimeoutException".
                        id = idInfoFuture.get(2000L, TimeUnit.MILLISECONDS);
                        if (TextUtils.isEmpty(id)) {
                            msg = "EmptyResult";
                        } else {
                            // A 36-character id with four hyphens becomes 32 characters.
                            id = id.replace("-", "");
                            msg = "GetGAIDSuccess";
                        }
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                        msg = "ExecutionException";
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        msg = "InterruptedException";
                    } catch (TimeoutException e) {
                        e.printStackTrace();
                        msg = "TimeoutException";
                    }
                }
                // Cleared even when the lookup failed, so it is not retried while this flag stays
                // false.
                SharedPreferencesDataManager.getInstance().setNeedGetGaid(false);
                SharedPreferencesDataManager.getInstance().putString("shot_gaid", id);
                SharedPreferencesDataManager.getInstance().saveUUID(id);
                StatisticsManager.getInstance().updateUserId(id, SharedPreferencesDataManager.getInstance().getUUID());
                // Re-enabled only after the user id is updated, so events sent from here on carry
                // the new id.
                StatisticsManager.canStat.set(true);
                StatisticsManager.uploadDelayedEvent();
                StatisticsManager.setStatWithInfo("get_gaid_result", null, msg, String.valueOf(System.currentTimeMillis() - startTime));
            });
        }
    }

    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        }

        // Network time is requested on every activity start; the log fires only on the transition
        // back from background.
        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            startedActivityCount++;
            ToolUtil.getNetTime();
            if (!inForeground) {
                inForeground = true;
                LogUtil.e("cqw", "app into forground ");
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            ActivityTracker.getInstance().onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        // The app counts as in background once no started activities remain.
        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            startedActivityCount--;
            if (startedActivityCount <= 0) {
                inForeground = false;
                LogUtil.e("cqw", "app out of forground ");
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    };

    /**
     * The Unity activity takes priority; the result is null when neither reference is set or both
     * activities have been collected.
     */
    public static Activity getActiveActivity() {
        if (unityActivityRef != null && unityActivityRef.get() != null) {
            LogUtil.e("cqw", "unityContext != null ");
            return unityActivityRef.get();
        }
        if (androidActivityRef != null && androidActivityRef.get() != null) {
            LogUtil.e("cqw", "androidContext != null ");
            return androidActivityRef.get();
        }
        return null;
    }

    public static Activity getAndroidActivity() {
        if (androidActivityRef != null && androidActivityRef.get() != null) {
            return androidActivityRef.get();
        }
        return null;
    }

    public static Activity getUnityActivity() {
        if (unityActivityRef != null && unityActivityRef.get() != null) {
            LogUtil.e("cqw", "unityContext != null ");
            return unityActivityRef.get();
        }
        return null;
    }

    private void initProcess() {
        // Set first so that all later startup logging follows the debuggable flag; it reads
        // appContext, which onCreate assigns beforehand.
        LogUtil.setLogEnable(AppUtils.isDebuggable(appContext));
        if (PackageUtil.checkAndInitProcessInfo(this)) {
            registerLifecycleCallbacks();
            ToolUtil.getNetTime();
            initAppModules();
        } else {
            // secondary processes need their own WebView data directory
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // setDataDirectorySuffix exists only from API 28 and must run before the process
                // first uses WebView, which is why it is done during onCreate.
                WebView.setDataDirectorySuffix(PackageUtil.getCurProcessName());
            }
        }
    }

    /**
     * The Crashlytics user id is set only when a stored uuid exists; first-run data and the open
     * counter are updated once per main-process start.
     */
    private void initUserInfo() {
        String uuid = SharedPreferencesDataManager.getInstance().getUUID();
        if (!TextUtils.isEmpty(uuid)) {
            FirebaseCrashlytics.getInstance().setUserId(uuid);
        }

        FirebaseUtil.INSTANCE.setUserProperty("app_version", String.valueOf(StatAppUtil.getVersionCode(this)));
        FirebaseUtil.INSTANCE.setUserProperty("country", StatAppUtil.getSimCountry(this));
        SharedPreferencesDataManager.getInstance().initFirstData();
        SharedPreferencesDataManager.getInstance().appOpenTimeByInc();

    }

    /**
     * Only reached when checkAndInitProcessInfo returns true, so other processes do not track
     * foreground state.
     */
    private void registerLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private void initAdSdks() {
        AdManager.getInstance().adPlatformSelect();
        ShotConfigManager.getInstance().getShotConfigs();
        AdConfigManager.getInstance().adConfig();
    }


    /**
     * Replaces any earlier reference; passing null makes the getters return null.
     */
    public static void setAndroidActivityRef(WeakReference<Activity> androidActivityRef) {
        BaseLibApp.androidActivityRef = androidActivityRef;
    }


    public static void setUnityActivityRef(WeakReference<Activity> unityActivityRef) {
        BaseLibApp.unityActivityRef = unityActivityRef;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Installed in attachBaseContext, before onCreate, so classes from secondary dex files can
        // load during the rest of startup.
        MultiDex.install(this);
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    public void initAppModules() {
        // fetchGaid goes first so that canStat is already false before the later modules can
        // record statistics.
        fetchGaid();
        initUserInfo();
        initAdSdks();
        NetworkInitializer.getInstance().init();
    }

    public boolean isInForeground() {
        return inForeground;
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/ss/baselib/BaseLibApp;->onCreate()V");
        // The DexBridge hook is called before super.onCreate and before any library setup.
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        instance = this;
        // Assigned before initProcess, because initProcess and the modules it starts read
        // appContext.
        appContext = this;
        initProcess();

    }
}
