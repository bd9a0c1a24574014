/*
 * Wraps one AppLovin MAX interstitial ad unit. It starts loading as soon as it is built, shows the
 * ad on request, and loads again after every close or failure. One MaxAdListener, created in init,
 * feeds SDK events back into shared state: the loading and showing flags in mLoadShowBean, the
 * retry counter, and the network and revenue of the last loaded ad. Each event is also reported to
 * StatisticsManager under the current entrance. Callers use showAd. isAdReady and loadAd start a
 * new request whenever none is in flight.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.ApplovinConst
import com.ss.baselib.base.ad.applovin.bean.AdLoadState
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * Applovin插屏广告工具类
 */
class ApplovinInterTool(private val activity: Activity, private val adUnitId: String) {
    /**
     * This is a var because loadAdByDestory swaps in a new instance, and the shared listener must
     * be set on each instance.
     */
    private var interstitialAd = MaxInterstitialAd(adUnitId, activity)
    /**
     * This entrance label goes into every statistic. loadAd and showAd overwrite it, so later
     * callbacks report the latest caller's entrance.
     */
    private var mEntrance = ApplovinConst.INTER_ENTRANCE_GLOBAL
    /**
     * showAd sets this listener, and it stays set after the call. It gets true on a normal close
     * and false when display fails.
     */
    private var mCloseListener: AdCloseListener? = null
    /**
     * This is a Double so it feeds pow directly. For example, after three failed loads in a row
     * the retry waits 2^3 = 8 seconds.
     */
    private var retryAttempt = 0.0
    var mAdNetwork: String? = null
    /**
     * This starts as the ad unit id, and the code here never reassigns it.
     */
    var mAdId: String? = adUnitId
    /**
     * It is filled from the loaded ad and cleared by loadAd, by loadAdByDestory and by the delayed
     * task in showAd.
     */
    var mRevenue = 0.0

    /**
     * It is built here and never reassigned, so it is never null. The safe calls below only follow
     * its nullable type.
     */
    private val mLoadShowBean: AdLoadState? = AdLoadState("applovin_inter")
    private val adListener: MaxAdListener

    /**
     * The listener has to be attached before the first loadAd so the first load result is caught.
     */
    init {
        adListener = object : MaxAdListener {
            // Both fields keep the values of the last loaded ad until the next onAdLoaded. The
            // display, click and close statistics report them.
            private var adNetwork: String? = null
            private var thirdPartyAdPlacementId: String? = null
            override fun onAdLoaded(maxAd: MaxAd) {
                LogUtil.e("applovin_inter", "onAdLoaded")
                adNetwork = ApplovinAdUtil.formatNetworkName(maxAd.networkName)
                mAdNetwork = adNetwork
                thirdPartyAdPlacementId = ApplovinAdUtil.getThirdPartyAdId(maxAd)
                mRevenue = maxAd.revenue
                LogUtil.d(
                    "applovin_inter",
                    "onAdLoaded: adId:$mAdId adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdPlacementId; mRevenue:$mRevenue"
                )
                // A successful load ends the backoff. reset clears the loading flag, so the next
                // loadAd is not turned away by its guard.
                retryAttempt = 0.0
                mLoadShowBean?.reset()
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, errorCode: MaxError) {
                LogUtil.e(
                    "applovin_inter",
                    "onAdDisplayFailed:errorCode:$errorCode \n $maxAd"
                )
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error",
                    mEntrance, ApplovinConst.PLATFORM_NAME, adNetwork,
                    ApplovinConst.STATISTICS_APPLOVIN_INTER, thirdPartyAdPlacementId
                )
                // false tells the caller no ad was seen. The flags are then cleared and a new load
                // starts at once, without backoff.
                mCloseListener?.adClose(false)
                mLoadShowBean?.reset()
                loadAd()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                LogUtil.e("applovin_inter", "onAdLoadFailed:errorCode:$error")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed",
                    mEntrance, ApplovinConst.PLATFORM_NAME, null,
                    ApplovinConst.STATISTICS_APPLOVIN_INTER, "${error.code}"
                )
                // reset runs now, not when the retry fires. A manual loadAd can therefore start a
                // request during the wait, and the delayed retry then returns early at the loading
                // guard.
                retryAttempt++
                mLoadShowBean?.reset()
                // Retry with an exponentially growing delay, capped at 64 seconds. The retry runs on
                // the UI thread, as the listener callbacks do.
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
                // isRetry = true keeps retryAttempt, so each further failure waits longer.
                TaskManager.execTaskOnUIThreadDelay({ reloadAdAfterDelay(this@ApplovinInterTool) }, delayMillis)
            }

            override fun onAdClicked(maxAd: MaxAd) {
                LogUtil.e("applovin_inter", "onInterstitialVideoAdPlayClicked")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click",
                    mEntrance, ApplovinConst.PLATFORM_NAME, adNetwork,
                    ApplovinConst.STATISTICS_APPLOVIN_INTER, thirdPartyAdPlacementId
                )
            }

            override fun onAdDisplayed(maxAd: MaxAd) {
                // The showing flag stays true until onAdHidden, onAdDisplayFailed or
                // loadAdByDestory calls reset.
                mLoadShowBean?.setShowing(true)
                LogUtil.e(
                    "applovin_inter",
                    "onAdDisplayed network:$adNetwork adId:$mAdId revenue:$mRevenue"
                )
                StatisticsManager.setStatWithInfoForAdSourceDiffId(
                    "ad_show",
                    mEntrance, ApplovinConst.PLATFORM_NAME, adNetwork,
                    ApplovinConst.STATISTICS_APPLOVIN_INTER, thirdPartyAdPlacementId,
                    maxAd.revenue, mAdId
                )
                // The manifest meta-data flag is read again on every display and passed with the
                // ad to reportAdRevenue.
                val joinFc = AppUtils.getAppMetaDataBoolean(activity, "InterAdJoinFc")
                ApplovinAdUtil.reportAdRevenue(maxAd, joinFc)
            }

            override fun onAdHidden(maxAd: MaxAd) {
                LogUtil.e("applovin_inter", "onInterstitialVideoAdClosed:")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close",
                    mEntrance, ApplovinConst.PLATFORM_NAME, adNetwork,
                    ApplovinConst.STATISTICS_APPLOVIN_INTER, thirdPartyAdPlacementId
                )
                // true marks a normal close. The next ad is requested right away.
                mCloseListener?.adClose(true)
                mLoadShowBean?.reset()
                loadAd()
            }
        }
        interstitialAd.setListener(adListener)
        loadAd()
    }

    private fun resetRevenue(tool: ApplovinInterTool) {
        tool.mRevenue = 0.0
    }

    /**
     * Checking readiness has a side effect: when no ad is ready, a load starts.
     */
    fun isAdReady(): Boolean {
        val isReady = interstitialAd.isReady
        if (!isReady) {
            loadAd()
        }
        return isReady
    }

    fun isAdShowing(): Boolean {
        val show = mLoadShowBean?.isShowing() ?: false
        LogUtil.e("applovin_inter", "isAdShowing:$show")
        return show
    }

    /**
     * load ad. 广告加载（手动加载）
     * @param entrance  要统计的入口
     * @param isRetry 是否是自动load
     */
    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        // Only one request may be in flight. The flag is cleared by reset() in the load,
        // load-failure, display-failure and hidden callbacks, and by loadAdByDestory.
        if (mLoadShowBean != null && mLoadShowBean!!.isLoading()) {
            LogUtil.e("applovin_inter", "adLoading no request")
            return
        }
        // Caller-started loads restart the backoff from zero.
        if (!isRetry) {
            retryAttempt = 0.0
        }
        // This drops the previous ad's network and revenue so they are not reported for the new
        // request.
        mAdNetwork = null
        mLoadShowBean?.setLoading(true)
        mRevenue = 0.0
        LogUtil.e("applovin_inter", "loadAd adId:$mAdId")
        mEntrance = entrance
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request",
            entrance, ApplovinConst.PLATFORM_NAME, null,
            ApplovinConst.STATISTICS_APPLOVIN_INTER, null
        )
        interstitialAd.loadAd()
    }

    /**
     * Unlike loadAd, this clears the flags first, so it forces a new request even while one is in
     * flight.
     */
    fun loadAdByDestory(entrance: String = mEntrance, isRetry: Boolean = false) {
        interstitialAd.destroy()
        // A destroyed ad can't load again, so a new one with the same listener takes its place.
        interstitialAd = MaxInterstitialAd(adUnitId, activity)
        interstitialAd.setListener(adListener)
        mRevenue = 0.0
        LogUtil.e("applovin_inter", "loadAdByDestory")
        mLoadShowBean?.reset()
        loadAd(entrance, isRetry)
    }

    fun showAd(entrance: String, closeListener: AdCloseListener?): Boolean {
        StatisticsManager.setStatWithInfo(
            "ad_trigger",
            entrance, ApplovinConst.STATISTICS_APPLOVIN_INTER
        )
        mEntrance = entrance
        mCloseListener = closeListener
        if (isAdReady()) {
            // The install-day count is passed as the placement string.
            interstitialAd.showAd("${StatAppUtil.getInstallDays()}")
            // Revenue is cleared 10 000 ms after the show call, unless the ad has closed: mRevenue
            // then belongs to the next ad.
            TaskManager.execTaskOnUIThreadDelay({ if (mLoadShowBean?.isShowing() == true) resetRevenue(this@ApplovinInterTool) }, 1000L * 10)
            return true
        } else {
            // isAdReady has already called loadAd with the same entrance, so this call usually
            // returns early at the loading guard.
            loadAd(entrance)
        }
        return false
    }

    /**
     * Only onAdLoadFailed schedules this method.
     */
    private fun reloadAdAfterDelay(tool: ApplovinInterTool) {
        tool.loadAd(isRetry = true)
    }
}
