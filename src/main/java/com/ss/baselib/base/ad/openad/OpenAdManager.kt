/*
 * Coordinates app-open ads for cold and hot starts, handing readiness checks, display and ad-type
 * choice to OtherOpenAdTool and reload requests to the AppLovin and Bigo tools. The launch screen
 * calls startShowAdInLaunch; if that never happened, showAdAtMainPage schedules a cold-start ad
 * one second later. Results come back through showOpenAdResult, closeOpenAd and checkColdOpenAd,
 * which forward to openAdListener. endLanchActivity clears that listener and the cold-start flag.
 * All flags are mutable state on the single lazily created instance, so every caller shares them.
 */
package com.ss.baselib.base.ad.openad

import androidx.lifecycle.DefaultLifecycleObserver
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager

class OpenAdManager : DefaultLifecycleObserver {
    val TAG = "OpenAdManager"
    var hasShowAdAtLaunchPage = false

    companion object {
        @JvmStatic
        @get:JvmName("getInstance")
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OpenAdManager()
        }

        const val ERROR_RETRY_MAX = 10
        const val ADMOB_MAX_TIMES = 3
    }

    var openAdListener: OpenAdListener? = null
    var isAdmobReady = false
    var isShowingAdmobCold = false
    var isColdStart = false
    var isHotStart = false

    private fun showHotOpenAd() {
        showOpenAd("hot_start")
    }

    private fun showColdOpenAd() {
        showOpenAd("cold_start")
    }

    /**
     * The first call only records that a start has happened, and every later call shows a
     * hot-start ad.
     */
    fun showHotOpenAdForMainStart() {
        LogUtil.d("applovin_open", "showHotOpenAdForMainStart --hot start isHotStart:${isHotStart} -------- ")
        if (isHotStart) {
            showHotOpenAd()
        } else {
            LogUtil.d("applovin_open", "showHotOpenAdForMainStart --first start -------- ")
            isHotStart = true
        }
    }

    fun showOpenAd(entrance: String) {
        // When nothing is ready, both networks are asked to load, and a cold-start listener is
        // told the ad closed without success; the method still goes on to the show attempt below.
        if (!isAdReady()) {
            LogUtil.i(TAG, "showOpenAd: ------ don't have ready ad")
            ApplovinAdUtil.getOpenAdTool()?.let{
                it.resetErrorAndLoad()
            }
            BigoAdUtil.getBigoOpenAdTool()?.let{
                it.loadAd()
            }
            if (isColdStart) {
                openAdListener?.onAdClose(false)
            }
        }

        // Returns early so a second open ad is not shown over one already on screen.
        if (OtherOpenAdTool.INSTANCE.isShowOpenAd()) {
            LogUtil.i(TAG, "showOpenAd: ------ isShowing now,  open ad can‘t show repeated")
            return
        }

        val adShowType = getAdShowType()
        OtherOpenAdTool.INSTANCE.showOpenAd(entrance, adShowType)
    }

    fun showOpenAdResult(tag: String, isSuccess: Boolean) {
        if (!isSuccess) {
            LogUtil.i(TAG, "closeOpenAd: ------------false")
            openAdListener?.onAdClose(false)
        }
        LogUtil.i(TAG, "showOpenAdResult: ---- isSuccess = $isSuccess")
    }

    fun startShowAdInLaunch() {
        hasShowAdAtLaunchPage = true
        showColdOpenAd()
    }

    fun canShowMaxAd(): Boolean {
        return OtherOpenAdTool.INSTANCE.canShowOtherAd()
    }

    fun isAdReady(): Boolean {
        return isAdmobReady || OtherOpenAdTool.INSTANCE.hasAdReady()
    }

    fun closeOpenAd(tag: String) {
        LogUtil.i(TAG, "closeOpenAd: ------------111")
        openAdListener?.onAdClose(true)
    }

    /**
     * Called when the launch screen ends, so later results no longer reach its listener or take
     * the cold-start path.
     */
    fun endLanchActivity() {
        isColdStart = false
        openAdListener = null
    }

    fun checkColdOpenAd(isAdmob: Boolean, isSuccess: Boolean) {
        if (!isColdStart) {
            return
        }
        isShowingAdmobCold = true
        openAdListener?.onAdShow(true)

    }

    fun showAdAtMainPage() {
        if (!hasShowAdAtLaunchPage) {
            // no ad was shown on the launch page, show the cold start ad shortly after
            TaskManager.execTaskOnUIThreadDelay({ showColdOpenAd() }, 1000L)
        }
    }

    private fun getAdShowType(): String {
        return OtherOpenAdTool.INSTANCE.getAdShowType()
    }

    fun initOpenAdSdk() {
        LogUtil.d("init start")
        BigoAdUtil.initBigoAdSdk(true)

        LogUtil.d("init start -------Applovin 11")
    }

}
