/*
 * Wraps one AppLovin MAX app-open ad unit: construction creates the ad, registers this object as
 * its listener and starts a load. showAd stores the entrance and close callback, then either shows
 * a ready ad or requests a load and reports the ad as not shown. The MAX callbacks drive
 * everything else: a load success stores network, third-party id and revenue, and a load failure
 * retries at once. Hide and display failure report back to the close callback and start a reload.
 * adState's loading flag keeps loads from overlapping, and its showing flag is set on display.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.sdk.AppLovinSdk
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.ApplovinConst
import com.ss.baselib.base.ad.applovin.bean.AdLoadState
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.ad.openad.OpenAdManager
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager

open class ApplovinOpenAdTool(adUnitId: String) : MaxAdListener {

    private var appOpenAd: MaxAppOpenAd? = null
    private var closeListener: AdCloseListener? = null
    private var entrance = ApplovinConst.OPEN_ENTRANCE_GLOBAL
    private var context: Context? = null
    private var adUnitId = ""
    private var adNetwork: String? = null  //后台名称
    private var thirdPartyAdId: String? = null   //第三方广告id
    var mAdNetwork: String? = null
    var mRevenue = 0.0
    private var errorRetryTimes = 0  //广告加载失败重试次数

    private var adState: AdLoadState? = null

    private fun getOpenAdManager(): OpenAdManager? = OpenAdManager.INSTANCE

    init {
        this.adUnitId = adUnitId
        adState = AdLoadState("applovin_open")
        init()
    }

    private fun showAdIfReady() {
        // An ad that is missing, or an SDK that is not initialized, reports adClose(false)
        // straight away so the caller does not wait for a callback.
        if (appOpenAd == null || !AppLovinSdk.getInstance(context).isInitialized) {
            closeListener?.adClose(false)
            return
        }
        if (appOpenAd!!.isReady) {
            TaskManager.execTaskOnUIThread {
                appOpenAd!!.showAd(entrance)
                // 展示 10 秒后清空收益, unless the ad has closed: mRevenue then belongs to the next ad
                TaskManager.execTaskOnUIThreadDelay({ if (adState?.isShowing == true) mRevenue = 0.0 }, 10000L)
            }
        } else {
            // If the ad is not ready, a load is started, but the caller still gets adClose(false)
            // now; the new ad only serves a later showAd call.
            loadAd()
            closeListener?.adClose(false)
        }
    }

    fun init() {
        context = BaseLibApp.getAppContext()
        // Each call builds a new MaxAppOpenAd without destroying the previous one. loadAdByDestroy
        // is the path that destroys the old ad first.
        appOpenAd = MaxAppOpenAd(adUnitId, BaseLibApp.getAppContext())
        if (appOpenAd != null) {
            appOpenAd!!.setListener(this)
        }
        // Reset runs before loadAd because loadAd returns early while isLoading is true.
        adState?.reset()
        loadAd()
    }

    fun isAdReady(): Boolean {
        val isReady = if (appOpenAd == null) false else appOpenAd!!.isReady
        LogUtil.d("applovin_open", "isAdReady: $isReady")
        return isReady
    }

    fun isAdShowing(): Boolean {
        val isShowing = if (adState == null) false else adState!!.isShowing
        LogUtil.e("applovin_open", "isAdShowing:$isShowing")
        return isShowing
    }

    fun loadAd() {
        // The cap allows four attempts in all. The first load fails and sets the count to 1,
        // retries run at counts 1, 2 and 3, and the fourth failure sets it to 4, which stops here.
        if (errorRetryTimes > 3) {
            LogUtil.i("applovin_open", "loadAd: ------ stop, error too much.   errorRetryTimes = $errorRetryTimes")
            return
        }
        if (adState?.isLoading == true) {
            return
        }
        adState?.isLoading = true
        LogUtil.d("applovin_open", "loadAd")
        // Revenue is cleared when each request starts, so it only holds the value from the latest
        // onAdLoaded.
        mRevenue = 0.0
        LogUtil.d("applovin_open", "is not ready, loadAd adId:$adUnitId")
        StatisticsManager.setStatWithInfoForAdSource("ad_request", entrance, null, adNetwork, ApplovinConst.STATISTICS_APPLOVIN_OPEN, null)
        if (appOpenAd != null) {
            appOpenAd!!.loadAd()
        }
    }

    fun loadAdByDestroy() {
        if (appOpenAd != null) {
            appOpenAd!!.destroy()
        }
        // Clearing the count before init lets a unit that hit the retry cap load again.
        errorRetryTimes = 0
        adState?.reset()
        mRevenue = 0.0
        mAdNetwork = ""
        LogUtil.d("applovin_open", "reloadAd")
        init()
    }

    fun resetErrorAndLoad() {
        LogUtil.d("applovin_bigo_open", "--resetErrorAndLoad--")
        errorRetryTimes = 0
        loadAd()
    }

    /**
     * 外部入口：记录入口和关闭回调后展示广告
     */
    fun showAd(entrance: String, adCloseListener: AdCloseListener) {
        LogUtil.d("applovin_open", "showAd 外部入口")
        // The entrance set here is reused by the show, click and close statistics events until the
        // next showAd call.
        this.entrance = entrance
        closeListener = adCloseListener
        showAdIfReady()
    }

    override fun onAdClicked(ad: MaxAd) {
        LogUtil.d("applovin_open", "onOpenAdClicked")
        StatisticsManager.setStatWithInfoForAdSource("ad_click", entrance, null, adNetwork, ApplovinConst.STATISTICS_APPLOVIN_OPEN, thirdPartyAdId)
    }

    override fun onAdHidden(ad: MaxAd) {
        LogUtil.e("applovin_open", "onOpenAdHidden")
        StatisticsManager.setStatWithInfoForAdSource("ad_close", entrance, null, adNetwork, ApplovinConst.STATISTICS_APPLOVIN_OPEN, thirdPartyAdId)
        adState?.reset()
        // Only a normal hide reports true. Every failure path passes false.
        closeListener?.adClose(true)
        loadAd()
    }

    override fun onAdDisplayed(maxAd: MaxAd) {
        LogUtil.e("applovin_open", "onAdDisplayed:$adNetwork")
        StatisticsManager.setStatWithInfoForAdSource("ad_show", entrance, null, adNetwork, ApplovinConst.STATISTICS_APPLOVIN_OPEN, thirdPartyAdId, maxAd.revenue)
        adState?.isShowing = true
        // The shared manager is told the show succeeded when the ad is displayed, not when showAd
        // is called.
        getOpenAdManager()?.showOpenAdResult("applovin_open", true)

        ApplovinAdUtil.reportAdRevenue(maxAd, false)
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        LogUtil.e("applovin_open", "onOpenAdDisplayFailed")
        adState?.reset()
        loadAd()
        closeListener?.adClose(false)
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        // mAdNetwork is the public copy of the formatted network name; loadAdByDestroy clears it
        // to an empty string.
        adNetwork = ApplovinAdUtil.formatNetworkName(maxAd.networkName)
        mAdNetwork = adNetwork
        thirdPartyAdId = ApplovinAdUtil.getThirdPartyAdId(maxAd)
        LogUtil.d("applovin_open", "onAdLoaded: adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId;")
        mRevenue = maxAd.revenue
        LogUtil.d("loadEnd success  mRevenue = $mRevenue")
        // A success resets the failure count, so the retry cap applies only to consecutive
        // failures.
        errorRetryTimes = 0
        adState?.reset()
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        LogUtil.e("applovin_open", "onAdLoadFailed:errorCode:" + error.code)
        // This event has no entrance or network, and the error code goes in the slot the other
        // events use for the third-party ad id.
        StatisticsManager.setStatWithInfoForAdSource("ad_failed", null, null, null, ApplovinConst.STATISTICS_APPLOVIN_OPEN, error.code.toString() + "")
        errorRetryTimes++
        adState?.reset()
        LogUtil.i("ApplovinOpenAdTool", "loadAd: ------   errorRetryTimes = $errorRetryTimes")
        loadAd()
    }

}
