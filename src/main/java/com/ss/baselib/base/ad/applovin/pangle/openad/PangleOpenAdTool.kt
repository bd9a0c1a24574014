/*
 * Loads and shows a single app-open ad through the Pangle SDK and reports each stage of its
 * lifecycle to StatisticsManager. On every launch after the first one recorded in shared
 * preferences, the constructor picks the ids, initialises the SDK if needed and requests an ad. An
 * ad that arrives before UnityTool.isLoadingFinish is true is shown at once on the UI thread.
 * Otherwise it stays in mTTAppOpenAd until showAdIfAvailable is called. mTTAppOpenAd is the shared
 * state: it is set on load, cleared on skip or countdown end, and must be non-null for showing to
 * happen.
 */
package com.ss.baselib.base.ad.applovin.pangle.openad

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppOpenAd
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.ApplovinConst
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.unity.UnityTool
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager

class PangleOpenAdTool(activity: Activity) {
    val PANGLE_SPLASH_AD = "pangle_splash_ad"
    var mActivity: Activity = activity
    var mTTAppOpenAd: TTAppOpenAd? = null
    /**
     * Test ids are kept in debuggable builds, because initPangle overwrites them only when the app
     * is not debuggable.
     */
    var APP_ID_TEST = "8025677"
    var SLOT_ID_TEST = "890000078"

    var APP_ID_SELECT = APP_ID_TEST
    var SLOT_ID_SELECT = SLOT_ID_TEST
    val NETWORK = "PANGLE"
    var isShowingAd = false
    /**
     * On the first run getBoolean returns its default true, so the flag is stored as false and
     * nothing loads. On the next run it returns false and initPangle starts the load.
     */
    init {
        val key = "key_first_open_for_openad"
        val isFirstOpen = SharedPreferencesDataManager.getInstance().getBoolean(key, true)
        if (!isFirstOpen) {
            initPangle()
        } else {
            SharedPreferencesDataManager.getInstance().putBoolean(key, false)
        }
    }

    private fun buildConfig(): TTAdConfig {
        return TTAdConfig.Builder()
            .appId(APP_ID_SELECT)
            .supportMultiProcess(false)
            .coppa(0)
            .build()
    }

    private fun initPangle() {
        if (!AppUtils.isDebuggable(BaseLibApp.getAppContext())) {
            APP_ID_SELECT = AppUtils.getAppMetaDataInt(BaseLibApp.getAppContext(), ApplovinConst.PANGLE_OPEN_AD_APP_ID_META_NAME).toString()
            SLOT_ID_SELECT = AppUtils.getAppMetaDataInt(BaseLibApp.getAppContext(), ApplovinConst.PANGLE_OPEN_AD_SLOT_ID_META_NAME).toString()
        }
        // Stops before the SDK is initialised when the app id is empty or "0", which is the string
        // form of a zero read from the meta-data.
        if (TextUtils.isEmpty(APP_ID_SELECT) || APP_ID_SELECT == "0") {
            Log.e(PANGLE_SPLASH_AD, "app id not config")
            return
        }
        Log.d(PANGLE_SPLASH_AD, "APP_ID_SELECT:$APP_ID_SELECT SLOT_ID_SELECT:$SLOT_ID_SELECT")
        //step1:初始化sdk
        if (!TTAdSdk.isInitSuccess()) {
            TTAdSdk.init(
                BaseLibApp.getAppContext(), buildConfig(),
                object : TTAdSdk.InitCallback {
                    override fun success() {
                        LogUtil.d(PANGLE_SPLASH_AD, "isInit success")
                        loadOpenAd()
                    }

                    override fun fail(code: Int, msg: String) {
                        LogUtil.d(PANGLE_SPLASH_AD, "isInit fail")
                    }
                })
        } else {
            loadOpenAd()
        }
    }

    //step2:创建mTTAdNative对象,用于调用广告请求接口
    private fun loadOpenAd() {
        LogUtil.d(PANGLE_SPLASH_AD, "loadOpenAd")
        val mTTAdNative: TTAdNative = TTAdSdk.getAdManager().createAdNative(BaseLibApp.getAppContext())
        val adSlot: AdSlot = AdSlot.Builder().setCodeId(SLOT_ID_SELECT).build()
        // This timeout is passed as the last argument of loadAppOpenAd.
        val timeout = 3500
        mTTAdNative.loadAppOpenAd(adSlot, object : TTAdNative.AppOpenAdListener {
            override fun onError(code: Int, message: String) {
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error",null,
                    ApplovinConst.PLATFORM_NAME,NETWORK,
                    ApplovinConst.STATISTICS_APPLOVIN_OPEN,null
                )
                LogUtil.d(PANGLE_SPLASH_AD, "onError:code${code} message:${message}")
            }

            // The ad is kept even when loading has already finished, so a later showAdIfAvailable
            // call can still display it.
            override fun onAppOpenAdLoaded(ad: TTAppOpenAd) {
                mTTAppOpenAd = ad
                LogUtil.d(PANGLE_SPLASH_AD, "onSplashAdLoad")
                if (!UnityTool.isLoadingFinish) {
                    TaskManager.execTaskOnUIThread {
                        showAdIfAvailable()
                    }
                }
            }

        }, timeout)


        // The request event is sent right after the load is issued, whatever the load's outcome
        // turns out to be.
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request",null,
            ApplovinConst.PLATFORM_NAME,NETWORK,
            ApplovinConst.STATISTICS_APPLOVIN_OPEN,null
        )
    }

    /**
     * Returns without showing when isShowingAd is set or no ad is loaded. The listener is attached
     * before showAppOpenAd, so it is in place for that ad's show and close callbacks.
     */
    fun showAdIfAvailable() {
        if (isShowingAd || mTTAppOpenAd == null) {
            return
        }
        mTTAppOpenAd?.setOpenAdInteractionListener(object : TTAppOpenAd.AppOpenAdInteractionListener {
            override fun onAdClicked() {
                LogUtil.d(PANGLE_SPLASH_AD, "onAdClicked")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click",null,
                    ApplovinConst.PLATFORM_NAME,NETWORK,
                    ApplovinConst.STATISTICS_APPLOVIN_OPEN,null
                )
            }

            override fun onAdCountdownToZero() {
                LogUtil.d(PANGLE_SPLASH_AD, "onAdCountdownToZero")
                // Both close paths send "ad_close" and differ only in the last argument, which
                // names the callback that fired.
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close",null,
                    ApplovinConst.PLATFORM_NAME,NETWORK,
                    ApplovinConst.STATISTICS_APPLOVIN_OPEN,"onAdCountdownToZero"
                )
                // After this clear, the instance cannot load another ad, because loading starts
                // only from the constructor.
                mTTAppOpenAd = null;
            }

            override fun onAdShow() {
                LogUtil.d(PANGLE_SPLASH_AD, "onAdShow")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show",null,
                    ApplovinConst.PLATFORM_NAME,NETWORK,
                    ApplovinConst.STATISTICS_APPLOVIN_OPEN,null
                )
            }

            override fun onAdSkip() {
                LogUtil.d(PANGLE_SPLASH_AD, "onAdSkip")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close",null,
                    ApplovinConst.PLATFORM_NAME,NETWORK,
                    ApplovinConst.STATISTICS_APPLOVIN_OPEN,"onAdSkip"
                )
                mTTAppOpenAd = null;
            }

        })
        mTTAppOpenAd?.showAppOpenAd(mActivity)
    }
}
