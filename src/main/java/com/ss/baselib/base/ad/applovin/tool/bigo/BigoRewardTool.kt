/*
 * Wraps one Bigo rewarded-video slot by building its request, loader and interaction listener once
 * in init and then starting the first load. Load results go through the AdLoadListener, which
 * either stores the ad and its bid price or schedules a backed-off retry. showAd plays a ready ad.
 * The interaction listener reports events, tells the caller's RewardAdCloseListener the outcome,
 * and starts the next load after a close or an error. mLoadState gates overlapping loads, and
 * mRevenueEcpm carries the bid price from load to impression revenue.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import com.ss.baselib.base.ad.applovin.ApplovinConst
import com.ss.baselib.base.ad.applovin.bean.AdLoadState
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import com.ss.baselib.modules.revenue.AdRevenueReporter
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow
import sg.bigo.ads.api.AdBid
import sg.bigo.ads.api.AdError
import sg.bigo.ads.api.AdLoadListener
import sg.bigo.ads.api.RewardAdInteractionListener
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

open class BigoRewardTool(adUnitId: String) {

    /**
     * Bid price of the loaded ad, treated as eCPM; impression revenue is this divided by 1000, so
     * a price of 2.5 reports 0.0025.
     */
    var mRevenueEcpm: Double = 0.0

    private var mCloseListener: RewardAdCloseListener? = null
    /**
     * Count of consecutive load failures, kept as a Double because it feeds pow; only a non-retry
     * loadAd sets it back to zero.
     */
    private var retryAttempt = 0.0
    private var mEntrance = ApplovinConst.INTER_ENTRANCE_GLOBAL
    val adNetwork = "Bigo"

    private var mRewardVideoAd: RewardVideoAd? = null
    private var mRewardVideoAdLoader: RewardVideoAdLoader? = null
    private var mRewardVideoAdRequest: RewardVideoAdRequest? = null
    var mAdId: String? = null
    private var mLoadState: AdLoadState? = AdLoadState("applovin_bigo_reward")
    /**
     * Set to 0 after each load and to 1 once onAdRewarded fires, then passed to the close listener
     * as the reward amount.
     */
    var mRewardCount = 0
    var mBid: AdBid? = null

    private var mRewardAdInteractionAdListener: RewardAdInteractionListener? = null

    init {
        this.mAdId = adUnitId

        // Built before the loader because onAdLoaded attaches this listener to every newly loaded
        // ad.
        mRewardAdInteractionAdListener = object : RewardAdInteractionListener {
            override fun onAdClicked() {
                LogUtil.d("applovin_bigo_reward", "onAdClicked")
                StatisticsManager.setStatWithInfoForAdSource("ad_click",
                    mEntrance, null, adNetwork, ApplovinConst.STATISTICS_BIGO_REWARD, null)
            }

            override fun onAdClosed() {
                LogUtil.d("applovin_bigo_reward", "onAdClosed")
                StatisticsManager.setStatWithInfoForAdSource("ad_close",
                    mEntrance, null, adNetwork, ApplovinConst.STATISTICS_BIGO_REWARD, null)
                // The caller learns through mRewardCount whether the user earned the reward; the
                // spent ad is then destroyed and a replacement load starts at once.
                mCloseListener?.adClose(true, mRewardCount)
                mRewardVideoAd?.destroy()
                mRewardVideoAd = null
                mLoadState?.reset()
                loadAd()
            }

            override fun onAdError(adError: AdError) {
                LogUtil.e("applovin_bigo_reward", "display onAdError")
                StatisticsManager.setStatWithInfoForAdSource("ad_error",
                    mEntrance, null, adNetwork, ApplovinConst.STATISTICS_BIGO_REWARD, null)

                // Display failures are reported as not completed with zero reward, then the ad is
                // dropped and reloaded as on a close.
                mCloseListener?.adClose(false, 0)
                mRewardVideoAd?.destroy()
                mRewardVideoAd = null
                mLoadState?.reset()
                loadAd()
            }

            override fun onAdImpression() {
                LogUtil.d("applovin_bigo_reward", "onAdImpression")
                StatisticsManager.setStatWithInfoForAdSource("ad_show",
                    mEntrance, null, adNetwork, ApplovinConst.STATISTICS_BIGO_REWARD, null)
                mLoadState?.setShowing(true)
                // This statistic carries the price times 1000, for example 2500 for a price of
                // 2.5, whereas AdRevenueReporter receives getPerRevenue.
                StatisticsManager.setStatWithInfoForAdSource("ad_re",
                    mEntrance, "Bigo", adNetwork, ApplovinConst.STATISTICS_BIGO_REWARD, "",
                    mRevenueEcpm * 1000)

                AdRevenueReporter.reportRevenue(getPerRevenue())
            }

            override fun onAdOpened() {
                LogUtil.d("applovin_bigo_reward", "onAdOpened")

            }

            override fun onAdRewarded() {
                mRewardCount = 1
            }
        }

        mRewardVideoAdRequest = RewardVideoAdRequest.Builder()
            .withSlotId(this.mAdId)
            .build()

        mRewardVideoAdLoader = RewardVideoAdLoader.Builder()
            .withAdLoadListener(object : AdLoadListener<RewardVideoAd> {
                override fun onAdLoaded(rewardVideoAd: RewardVideoAd) {
                    mRewardVideoAd = rewardVideoAd
                    mRewardVideoAd?.setAdInteractionListener(mRewardAdInteractionAdListener)
                    mBid = rewardVideoAd.bid
                    // A missing bid leaves the price at 0.0, so impressions of such an ad report
                    // no revenue.
                    mRevenueEcpm = rewardVideoAd.bid?.price ?: 0.0
                    LogUtil.d("applovin_bigo_reward", "onAdLoaded: adNetwork:$adNetwork mRevenueEcpm:$mRevenueEcpm")
                    mLoadState?.reset()
                    mRewardCount = 0
                }

                override fun onError(error: AdError) {
                    LogUtil.e("applovin_bigo_reward", "onError:errorCode:${error.code} errorMsg:${error.message}")
                    retryAttempt++

                    mLoadState?.reset()
                    // Exponential backoff: 2^attempt seconds, exponent capped at 7
                    val delay = TimeUnit.SECONDS.toMillis(2.0.pow(min(7.0, retryAttempt)).toLong())
                    StatisticsManager.setStatWithInfo("ad_failed",
                        mEntrance, ApplovinConst.STATISTICS_BIGO_REWARD, error.code.toString())

                    // Because retryAttempt is incremented first, failures one to six wait 2 s, 4 s
                    // and so on up to 64 s; the seventh gives 128000 ms, and no further retry is
                    // scheduled until a non-retry loadAd resets the count.
                    if (delay > 64000L) {
                        return
                    }

                    // Retries pass isRetry so the failure count and stored price carry into the
                    // next attempt.
                    TaskManager.execThreadPoolTaskDelay({
                        loadAd(isRetry = true)
                    }, delay)
                }
            }).build()
        // Must follow the loader's construction, since loadAd calls the loader through a safe call
        // and would otherwise request nothing.
        loadAd()
    }


    private fun resetRevenueEcpm() {
        mRevenueEcpm = 0.0
    }

    /**
     * Besides answering, a missing or expired ad triggers a load with the last entrance, so
     * polling this also refills the slot.
     */
    fun isAdReady(): Boolean {
        if (mRewardVideoAd != null && !mRewardVideoAd?.isExpired!!) {
            LogUtil.d("applovin_bigo_reward", "isAdReady")
            return true
        }
        LogUtil.e("applovin_bigo_reward", "isAd Not Ready")
        loadAd(mEntrance)
        return false
    }

    fun isAdShowing(): Boolean {
        val showing = mLoadState?.isShowing() ?: false
        LogUtil.e("applovin_bigo_reward", "isAdShowing:$showing")
        return showing
    }

    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        // A load already in flight makes this a no-op, so repeated calls from isAdReady, showAd
        // and the callbacks do not stack requests.
        if (mLoadState?.isLoading() == true) {
            LogUtil.e("applovin_bigo_reward", "adLoading no request")
            return
        }
        if (!isRetry) {
            retryAttempt = 0.0
            mRevenueEcpm = 0.0
        }
        mBid = null
        mLoadState?.setLoading(true)

        LogUtil.d("applovin_bigo_reward", "loadAd")
        mEntrance = entrance
        mRewardVideoAdLoader?.loadAd(mRewardVideoAdRequest)

        StatisticsManager.setStatWithInfoForAdSource("ad_request",
            mEntrance, null, adNetwork, ApplovinConst.STATISTICS_BIGO_REWARD, "Bigo")
    }

    fun loadAdByDestory(entrance: String = mEntrance, isRetry: Boolean = false) {
        // The current ad is destroyed first, then reloaded with the given entrance.
        mRewardVideoAd?.destroy()
        mRewardVideoAd = null
        mRevenueEcpm = 0.0
        LogUtil.e("applovin_bigo_reward", "loadAdByDestory")
        loadAd(entrance, isRetry)
    }

    fun getPerRevenue(): Double = mRevenueEcpm / 1000

    fun showAd(entrance: String, closeListener: RewardAdCloseListener?, isDelayShow: Boolean = false) {
        StatisticsManager.setStatWithInfo("ad_trigger", entrance,
            null, isDelayShow.toString(), ApplovinConst.STATISTICS_APPLOVIN_REWARD, null)
        // Entrance and listener are stored before showing so the interaction callbacks report to
        // this caller.
        mEntrance = entrance
        mCloseListener = closeListener

        if (mRewardVideoAd != null && !mRewardVideoAd?.isExpired!!) {
            LogUtil.d("applovin_bigo_reward", "show ad")
            mRewardVideoAd?.show()
            // The price is cleared 10 s after show. An impression reported later sends 0 revenue.
            // Once a new ad has loaded, mRevenueEcpm is its price and stays.
            val shownAd = mRewardVideoAd
            TaskManager.execTaskOnUIThreadDelay({
                if (mRewardVideoAd === shownAd) resetRevenueEcpm()
            }, 10000)
            return
        }
        // With no usable ad the close listener is not called here; only a load is started.
        loadAd(mEntrance)
    }

}
