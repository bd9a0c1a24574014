/*
 * Wraps one Bigo interstitial slot. The init block builds the request and the loader and starts
 * the first load. onAdLoaded stores the ad with its bid price, and showAd either shows that ad or
 * starts a load. loadAd is gated by loadShowBean, which every load callback and display end
 * resets. Failed loads retry after doubling delays, and the display callbacks send close, error,
 * click, impression and revenue statistics under the entrance and closeListener last passed to
 * showAd.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import com.ss.baselib.base.ad.applovin.ApplovinConst
import com.ss.baselib.base.ad.applovin.bean.AdLoadState
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import com.ss.baselib.modules.revenue.AdRevenueReporter
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdInteractionListener
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

open class BigoInterTool(
    adUnitId: String
) {

    /**
     * Set only by onAdLoaded and cleared by onAdError or loadAdByDestory; a non-null, unexpired
     * value is what showAd and isAdReady treat as ready.
     */
    var mInterstitialAd: InterstitialAd? = null
    var mInterstitialAdLoader: InterstitialAdLoader? = null
    var mInterstitialAdRequest: InterstitialAdRequest? = null
    /**
     * Bid of the loaded ad, read by BigoNotifyUtil for win and loss notices; null when the ad
     * carried none, and after a non-retry loadAd or loadAdByDestory.
     */
    var mBid: AdBid? = null
    /**
     * Bid price of the loaded ad. It is cleared on each fresh load and 10 s after show
     * unless another ad has loaded by then.
     */
    var mRevenueEcpm = 0.0

    /**
     * Count of consecutive load failures, kept as a Double for pow; any non-retry loadAd sets it
     * back to zero.
     */
    private var retryAttempt = 0.0
    private var entrance = ApplovinConst.INTER_ENTRANCE_GLOBAL
    val adNetwork = "Bigo"

    private var closeListener: AdCloseListener? =null

    private var loadShowBean : AdLoadState? = AdLoadState("applovin_bigo_inter")

    var mAdId: String? = adUnitId

    /**
     * Price of a single impression: a bid price of 5.0 gives 0.005, which onAdImpression passes to
     * AdRevenueReporter.
     */
    val perRevenue: Double
        get() = mRevenueEcpm / 1000

    fun showAd(entrance: String, closeListener: AdCloseListener?) {
        StatisticsManager.setStatWithInfo("ad_trigger",entrance,null,null,ApplovinConst.STATISTICS_BIGO_INTER,null)
        this.entrance = entrance
        this.closeListener = closeListener
        // With no usable ad, a load starts and nothing is shown; closeListener then fires only
        // from a later onAdClosed or onAdError.
        if (mInterstitialAd == null || mInterstitialAd!!.isExpired) {
            loadAd()
            return
        }
        mInterstitialAd?.show()
        // 1000*10 ms is 10 s. onAdImpression reads mRevenueEcpm, so an impression reported after
        // that carries 0. Once a new ad has loaded, mRevenueEcpm is its price and stays.
        val shownAd = mInterstitialAd
        TaskManager.execTaskOnUIThreadDelay( { if (mInterstitialAd === shownAd) mRevenueEcpm = 0.0 }, 1000*10)
    }

    /**
     * Declared above the init block, so it is already set when onAdLoaded attaches it to each new
     * ad.
     */
    var mAdInteractionListener : AdInteractionListener? = object : AdInteractionListener {
        override fun onAdOpened() {
            LogUtil.d("applovin_bigo_inter", "onAdOpened")
        }

        override fun onAdClosed() {
            LogUtil.d("applovin_bigo_inter", "onAdClosed")
            StatisticsManager.setStatWithInfoForAdSource(
                "ad_close",
                entrance,null, adNetwork,ApplovinConst.STATISTICS_BIGO_INTER,null
            )
            closeListener?.adClose(true)
            // Reset comes before loadAd(), which skips the request while isLoading() is true.
            loadShowBean?.reset()
            loadAd()
        }

        override fun onAdError(error: AdError) {
            LogUtil.e("applovin_bigo_inter", "display onAdError")
            StatisticsManager.setStatWithInfoForAdSource(
                "ad_error",
                entrance,null, adNetwork,ApplovinConst.STATISTICS_BIGO_INTER,null
            )
            // Unlike onAdClosed, no reload follows; the ad is dropped, and the next showAd or
            // isAdReady starts a load.
            closeListener?.adClose(false)
            mInterstitialAd?.destroy()
            mInterstitialAd = null
            loadShowBean?.reset()
        }

        override fun onAdClicked() {
            LogUtil.d("applovin_bigo_inter", "onAdClicked")
            StatisticsManager.setStatWithInfoForAdSource(
                "ad_click",
                entrance,null, adNetwork,ApplovinConst.STATISTICS_BIGO_INTER,null
            )
        }

        override fun onAdImpression() {
            LogUtil.d("applovin_bigo_inter", "onAdImpression")
            StatisticsManager.setStatWithInfoForAdSource(
                "ad_show",
                entrance,null, adNetwork,ApplovinConst.STATISTICS_BIGO_INTER,null
            )
            // ad_re carries mRevenueEcpm times 1000, so a bid price of 5.0 is sent as 5000.0.
            StatisticsManager.setStatWithInfoForAdSource(
                "ad_re",
                entrance, "Bigo",adNetwork,ApplovinConst.STATISTICS_BIGO_INTER,"",mRevenueEcpm * 1000
            )
            loadShowBean?.setShowing(true)
            AdRevenueReporter.reportRevenue(perRevenue)
        }
    }

    /**
     * Also calls loadAd when it returns false; the loading guard turns that call into a no-op
     * while loadShowBean reports loading.
     */
    fun isAdReady(): Boolean {
        if (mInterstitialAd != null && !(mInterstitialAd!!.isExpired)) {
            return true
        }
        loadAd()
        return false
    }
    fun isAdShowing() =
        (loadShowBean?.isShowing() ?: false).also { LogUtil.e("applovin_bigo_inter", "isAdShowing:$it") }

    fun loadAd(entrance: String = this.entrance, isRetry: Boolean = false) {
        if (loadShowBean?.isLoading() == true){
            LogUtil.e("applovin_bigo_inter", "adLoading no request")
            return
        }
        // A retry keeps retryAttempt so the backoff keeps growing; any other call starts a fresh
        // cycle and drops the old bid and price.
        if(!isRetry){
            retryAttempt = 0.0
            mBid = null
            mRevenueEcpm = 0.0
        }
        // Set before the request so that a call arriving before any load callback is turned away
        // by the guard above.
        loadShowBean?.setLoading(true)
        LogUtil.d("applovin_bigo_inter", "loadAd")
        this.entrance = entrance
        mInterstitialAdLoader?.loadAd(mInterstitialAdRequest)
        StatisticsManager.setStatWithInfoForAdSource("ad_request", this.entrance, "Bigo", adNetwork,ApplovinConst.STATISTICS_BIGO_INTER,null)
    }

    /**
     * Unlike loadAd, this releases the current ad first, so nothing is ready until the new load
     * succeeds.
     */
    fun loadAdByDestory(entrance: String = this.entrance, isRetry: Boolean = false){
        mInterstitialAd?.destroy()
        mInterstitialAd = null
        mBid = null
        mRevenueEcpm = 0.0
        LogUtil.e("applovin_bigo_inter", "loadAdByDestory")
        loadAd(entrance, isRetry)
    }

    init{
        // The request and loader must exist before the closing loadAd(), which passes the request
        // to the loader.
        mInterstitialAdRequest = InterstitialAdRequest.Builder()
            .withSlotId(mAdId)
            .build()
        mInterstitialAdLoader = InterstitialAdLoader.Builder()
            .withAdLoadListener(object : AdLoadListener<InterstitialAd> {
                override fun onAdLoaded(ad: InterstitialAd) {
                    mInterstitialAd = ad
                    mInterstitialAd?.setAdInteractionListener(mAdInteractionListener)
                    mBid = ad.bid
                    mRevenueEcpm = ad.bid?.price ?: 0.0
                    LogUtil.d("applovin_bigo_inter","onAdLoaded: adNetwork:$adNetwork mRevenueEcpm:$mRevenueEcpm")
                    // retryAttempt is left as is here; the next non-retry loadAd clears it.
                    loadShowBean?.reset()
                }
                override fun onError(error: AdError) {
                    LogUtil.e("applovin_bigo_inter", "onError:errorCode:" + error.code + " errorMsg:" + error.message)
                    retryAttempt ++
                    loadShowBean?.reset()
                    // The delay is 2 to the power of min(7, retryAttempt) seconds. Failures 1 to 6
                    // wait 2, 4, 8, 16, 32 and 64 s. The seventh gives 128 s, which is above 64000
                    // ms, so retrying stops until a non-retry loadAd starts over.
                    val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(7.0, retryAttempt)).toLong())
                    StatisticsManager.setStatWithInfo("ad_failed",entrance,ApplovinConst.STATISTICS_BIGO_INTER, error.code.toString())
                    if(delayMillis>64000L){
                        return
                    }
                    // Runs on the thread pool with isRetry true, using the entrance that was
                    // current when the failure arrived.
                    TaskManager.execThreadPoolTaskDelay({loadAd(entrance,true)},delayMillis)
                }
            })
            .build()
        loadAd()
    }
}
