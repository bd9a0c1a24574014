/*
 * Manages one Bigo splash ad slot: it loads an ad, shows it full screen over the current activity,
 * and reloads it after the ad ends. The init block builds the interaction listener, the request
 * and the loader, then starts the first load. A loaded ad is held in mSplashAd, and its bid price
 * is held in mRevenueEcpm for revenue reporting. The shared AdLoadState bean's loading flag stops
 * overlapping requests and must be reset before a new load can start. Failed loads retry with
 * growing delays, and skip, finish or display error tear the view down, notify mAdCloseListener
 * and load again.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ss.baselib.base.ad.applovin.ApplovinConst
import com.ss.baselib.base.ad.applovin.bean.AdLoadState
import com.ss.baselib.base.ad.applovin.tool.bigo.listener.BigoCloseListener
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import com.ss.baselib.modules.lifecycle.ActivityTracker
import com.ss.baselib.modules.revenue.AdRevenueReporter
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdInteractionListener
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

open class BigoOpenAdTool(adUnitId: String) {

    private var mEntrance: String = ApplovinConst.OPEN_ENTRANCE_GLOBAL
    private var adNetwork = "Bigo"
    /**
     * Holds the loading and showing flags that loadAd and isAdShowing read; every load, failure
     * and close path resets it.
     */
    private var mLoadShowBean: AdLoadState? = AdLoadState("applovin_bigo_open")
    var mAdId: String? = null
    /**
     * Counts consecutive failed loads and feeds the backoff exponent; it is a Double because it
     * goes into pow, and only non-retry loads set it back to zero.
     */
    private var retryAttempt = 0.0
    var mBid: AdBid? = null
    /**
     * Bid price of the held ad; non-retry loads, loadAdByDestory and the 10-second timer after a
     * show set it to zero.
     */
    var mRevenueEcpm = 0.0

    var mAdCloseListener: BigoCloseListener? = null
    var mViewGroup: ViewGroup? = null
    var mSplashAd: SplashAd? = null
    var mSplashAdInteractionListener: SplashAdInteractionListener? = null
    var mSplashAdRequest: SplashAdRequest? = null
    var mSplashAdLoader: SplashAdLoader? = null

    init {
        mAdId = adUnitId
        mSplashAdInteractionListener = object : SplashAdInteractionListener {
            override fun onAdImpression() {
                LogUtil.d("applovin_bigo_open", "onAdImpression")
                mLoadShowBean?.setShowing(true)
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_show",
                    mEntrance, null, adNetwork,
                    ApplovinConst.STATISTICS_BIGO_OPEN, null
                )

                // Revenue stat sends the price times 1000, so a bid price of 2.5 is sent as 2500.
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_re",
                    mEntrance, adNetwork,
                    "Bigo", ApplovinConst.STATISTICS_BIGO_OPEN, "", mRevenueEcpm * 1000
                )

                // Reports the price divided by 1000, so a price of 2.5 is reported as 0.0025.
                AdRevenueReporter.reportRevenue(getPerRevenue())
            }

            override fun onAdError(adError: AdError) {
                val errorCode = adError.code
                val message = adError.message
                LogUtil.d("applovin_bigo_open", "onAdDiaplayError:$errorCode msg:$message")
                // The failed ad and its container go first. The reset comes before loadAd because
                // loadAd returns early while the bean reports loading.
                removeSplashView()
                mLoadShowBean?.reset()
                loadAd()
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error",
                    mEntrance, null, adNetwork,
                    ApplovinConst.STATISTICS_BIGO_OPEN, null
                )
                // This path does not go through adClose, so no "ad_close" stat is sent and
                // loadAdByDestory is not called.
                mAdCloseListener?.adClose()
            }

            override fun onAdSkipped() {
                LogUtil.d("applovin_bigo_open", "onAdSkipped")
                // adClose performs the reset, view removal and reload for a skip.
                adClose()
            }

            override fun onAdFinished() {
                LogUtil.d("applovin_bigo_open", "onAdFinished")
                mLoadShowBean?.reset()
                adClose()
            }

            // Only the load state is reset here. View removal and the close notice happen in the
            // skip, finish and error paths.
            override fun onAdClosed() {
                LogUtil.d("applovin_bigo_open", "onAdClosed")
                mLoadShowBean?.reset()
            }

            override fun onAdClicked() {
                LogUtil.d("applovin_bigo_open", "onAdClicked")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click",
                    mEntrance, null, adNetwork,
                    ApplovinConst.STATISTICS_BIGO_OPEN, null
                )
            }

            override fun onAdOpened() {
                LogUtil.d("applovin_bigo_open", "onAdOpened")
            }
        }

        mSplashAdRequest = SplashAdRequest.Builder().withSlotId(adUnitId)
            .withAppName("")
            .build()
        mSplashAdLoader = SplashAdLoader.Builder().withAdLoadListener(
            object : AdLoadListener<SplashAd> {
                override fun onAdLoaded(splashAd: SplashAd) {
                    mBid = splashAd.bid
                    // A missing bid leaves revenue at 0.0.
                    mRevenueEcpm = splashAd.bid?.price ?: 0.0
                    // Clears the loading flag so that a later isAdReady or loadAd call can send a
                    // new request.
                    mLoadShowBean?.reset()
                    LogUtil.d(
                        "applovin_bigo_open",
                        "onAdLoaded: adNetwork:$adNetwork ----isBigoTest = $isBigoTest -- mRevenueEcpm = $mRevenueEcpm"
                    )
                    mSplashAd = splashAd
                    // Impression, click and close callbacks reach this tool only through the
                    // listener attached here.
                    mSplashAd?.setAdInteractionListener(mSplashAdInteractionListener)
                }

                override fun onError(adError: AdError) {
                    mLoadShowBean?.reset()
                    val errorCode = adError.code
                    LogUtil.e("applovin_bigo_open", "onAdLoadFailed:errorCode:$errorCode")
                    StatisticsManager.setStatWithInfoForAdSource(
                        "ad_failed",
                        null, null,
                        null, ApplovinConst.STATISTICS_BIGO_OPEN, null
                    )

                    //Bigo广告加载失败无回调后续状态操作，重新loadAd()
                    retryAttempt++
                    val delayMills =
                        TimeUnit.SECONDS.toMillis(2.0.pow(min(7.0, retryAttempt)).toLong())
                    StatisticsManager.setStatWithInfo(
                        "ad_failed", mEntrance,
                        ApplovinConst.STATISTICS_BIGO_OPEN, errorCode.toString()
                    )
                    // The delay is 2^retryAttempt seconds: 2 s after the first failure, then 4, 8,
                    // 16, 32 and 64 s; the seventh failure gives 128000 ms, so retries stop after
                    // six and only a non-retry loadAd starts them again.
                    if (delayMills > 64000) return
                    // isRetry keeps the failure count and revenue; the load is started from a
                    // thread-pool task, not from the UI thread.
                    TaskManager.execThreadPoolTaskDelay(
                        { loadAd(isRetry = true) },
                        delayMills
                    )
                }
            }
        ).build()
        loadAd()
    }

    //展示开屏广告，显示在指定的viewGroup中
    private fun showAd() {
        // The container goes into the content view of the current activity, and mViewGroup keeps
        // it so that removeSplashView can take it out again.
        val activity: Activity = ActivityTracker.getInstance().currentActivity
        mViewGroup = addView(
            activity,
            activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        )
        mSplashAd?.showInAdContainer(mViewGroup!!)
    }

    //移除展示的广告view
    fun removeSplashView() {
        // Removal looks up the content view of the activity that is current at call time, not the
        // one held when the ad was shown.
        mSplashAd?.destroy()
        mSplashAd = null
        mViewGroup?.removeAllViews()
        val activity: Activity = ActivityTracker.getInstance().currentActivity
        val viewGroup = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)
        viewGroup?.removeView(mViewGroup)
        mViewGroup = null
    }

    /**
     * The view goes first, then the listener is told, the state is reset and a fresh ad is
     * requested.
     */
    private fun adClose() {
        removeSplashView()
        mAdCloseListener?.adClose()
        mLoadShowBean?.reset()
        // Destroys any held ad, clears revenue and requests again as a non-retry load.
        loadAdByDestory()
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_close",
            null, null, adNetwork,
            ApplovinConst.STATISTICS_BIGO_OPEN, null
        )
    }

    /**
     * A null entrance falls back to the global entrance; the listener is stored even when no ad is
     * ready.
     */
    fun showAdIfAReady(entrance: String?, adCloseListener: BigoCloseListener?) {
        mEntrance = entrance ?: ApplovinConst.OPEN_ENTRANCE_GLOBAL
        mAdCloseListener = adCloseListener
        if (isAdReady()) {
            showAd()
            //10秒后清除本次展示的收益; once a new ad has loaded, mRevenueEcpm is its price and stays
            val shownAd = mSplashAd
            // After 10 s, revenue is cleared only if the same ad instance is still held, so the
            // price of a newly loaded ad stays.
            TaskManager.execTaskOnUIThreadDelay({ if (mSplashAd === shownAd) mRevenueEcpm = 0.0 }, 10 * 1000L)
        }
    }

    /**
     * The new container is returned even when container is null, but in that case it is attached
     * to nothing.
     */
    fun addView(context: Context, container: ViewGroup?): ViewGroup {
        val layoutParam = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val adContainer = RelativeLayout(context).apply {
            this.layoutParams = layoutParam
        }
        container?.run { addView(adContainer) }
        return adContainer
    }

    fun getPerRevenue(): Double {
        return mRevenueEcpm / 1000
    }

    /**
     * Besides checking, this starts a non-retry load when no usable ad is held, which resets the
     * retry count and revenue.
     */
    fun isAdReady(): Boolean {
        if (mSplashAd != null && !mSplashAd!!.isExpired()) {
            return true
        } else {
            loadAd(mEntrance)
            return false
        }
    }


    fun isAdShowing(): Boolean {
        val showing = mLoadShowBean?.isShowing() ?: false
        LogUtil.e("applovin_bigo_open", "isAdShowing:$showing")
        return showing
    }


    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        LogUtil.d("applovin_bigo_open", "--loadAd--")
        mEntrance = entrance
        if (!isRetry) {
            retryAttempt = 0.0
            mRevenueEcpm = 0.0
        }
        // The resets above run before this guard, so a call made during a load still clears the
        // count and revenue.
        if (mLoadShowBean?.isLoading() ?: false) return
        mBid = null
        mLoadShowBean?.setLoading(true)
        LogUtil.d("applovin_bigo_open", "loadAd")
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request",
            mEntrance, null,
            adNetwork, ApplovinConst.STATISTICS_BIGO_OPEN, null
        )
        // The result comes back through onAdLoaded or onError on the loader listener.
        mSplashAdLoader?.loadAd(mSplashAdRequest)
    }

    fun loadAdByDestory(entrance: String = mEntrance, isRetry: Boolean = false) {
        mSplashAd?.destroy()
        mSplashAd = null
        mRevenueEcpm = 0.0
        LogUtil.e("applovin_bigo_open", "loadAdByDestory")
        loadAd(entrance, isRetry)
    }

    companion object {
        /**
         * Read only in the load log message.
         */
        val isBigoTest = ApplovinConst.TEST_BIGO_AD
    }
}
