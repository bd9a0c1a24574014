/*
 * Wraps one AppLovin MAX rewarded ad unit. It starts loading when constructed, records the
 * network, placement and revenue of each loaded ad, and reports request, show, click, close and
 * failure events to StatisticsManager. When the ad closes, it tells a caller-supplied listener how
 * many rewards were earned. Calls go from showAd or loadAd into the MaxRewardedAd and come back
 * through one listener object, which reloads after each close or display failure and retries
 * failed loads after growing delays. An AdLoadState shared by both sides blocks overlapping loads
 * and tracks whether an ad is on screen.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.ApplovinConst
import com.ss.baselib.base.ad.applovin.bean.AdLoadState
import com.ss.baselib.base.ad.common.adListener.RewardAdCloseListener
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

/**
 * The constructor's activity is used to create the MaxRewardedAd and to read the RewardAdJoinFc
 * meta-data flag on each show.
 */
class ApplovinRewardTool(private val activity: Activity, private val adUnitId: String) {
    /**
     * Starts as the ad unit id and is used only in logs and the ad_show event; nothing in this
     * class changes it.
     */
    var mAdId: String? = adUnitId

    /**
     * A var because loadAdByDestory replaces it with a fresh instance.
     */
    private var rewardedAd: MaxRewardedAd = MaxRewardedAd.getInstance(adUnitId, activity)
    /**
     * Kept as a Double so it can go straight into min and pow for the backoff delay; a successful
     * load or any non-retry loadAd sets it back to 0.
     */
    private var retryAttempt = 0.0
    /**
     * Revenue of the latest loaded ad; zeroed at each loadAd and by the delayed task in showAd.
     */
    var mRevenue: Double = 0.0

    /**
     * Public copy of the formatted network name, set on load and set to null when a new request
     * goes out.
     */
    var mAdNetwork: String? = null

    /**
     * Entrance of the last loadAd or showAd; it labels every statistics event and is the default
     * entrance for loadAd and loadAdByDestory.
     */
    private var mEntrance = ApplovinConst.REWARD_ENTRANCE_GLOBAL

    // 广告相关标识
    private var mLoadShowBean: AdLoadState? = AdLoadState("applovin_reward")

    /**
     * Replaced on every showAd, with null too, and not cleared after a close.
     */
    private var mCloseListener: RewardAdCloseListener? = null
    /**
     * Kept in a field so loadAdByDestory can attach the same listener, with its per-ad fields, to
     * the new instance.
     */
    private val adListener: MaxRewardedAdListener

    init {
        adListener = object : MaxRewardedAdListener {

            override fun onAdLoaded(maxAd: MaxAd) {
                // 如果此激励视频广告加载成功，则重置重试次数
                LogUtil.e("applovin_reward", "onRewardedVideoAdLoaded:${maxAd.networkName}")
                adNetwork = ApplovinAdUtil.formatNetworkName(maxAd.networkName)
                mAdNetwork = adNetwork
                thirdPartyAdPlacementId = ApplovinAdUtil.getThirdPartyAdId(maxAd)
                mRevenue = maxAd.revenue
                LogUtil.d(
                    "applovin_reward",
                    "onAdLoaded: adId:$mAdId adNetwork:$mAdNetwork; thirdPartyAdPlacementId:$thirdPartyAdPlacementId; mRevenue:$mRevenue"
                )
                // These fields live in the listener and outlive each ad, so a new load must clear
                // the previous ad's reward state.
                retryAttempt = 0.0
                rewardCount = 0
                isRewardCompleted = false
                mLoadShowBean?.reset()
            }

            // Value passed to the close listener. For example, amount 5 gives adClose(true, 5),
            // and amount 0 after onRewardedVideoCompleted gives 1.
            private var rewardCount: Int = 0 // 激励次数
            // Cleared on each load and video start, set on completion, and consumed at most once
            // by onUserRewarded.
            private var isRewardCompleted: Boolean = false // 是否观看广告完成
            // Unlike mAdNetwork, these two are not cleared by loadAd, so the show, click and close
            // events of an ad carry the values from the latest load.
            private var adNetwork: String? = null
            private var thirdPartyAdPlacementId: String? = null
            override fun onAdDisplayed(maxAd: MaxAd) {
                LogUtil.e(
                    "applovin_reward",
                    "onAdDisplayed:$adNetwork adId:$mAdId revenue:$mRevenue "
                )
                // 激励广告展示
                StatisticsManager.setStatWithInfoForAdSourceDiffId(
                    "ad_show",
                    mEntrance,
                    ApplovinConst.PLATFORM_NAME,
                    adNetwork,
                    ApplovinConst.STATISTICS_APPLOVIN_REWARD,
                    thirdPartyAdPlacementId,
                    maxAd.revenue,
                    mAdId
                )
                // Read from the manifest on every show and passed on with the ad.
                val joinFc = AppUtils.getAppMetaDataBoolean(activity, "RewardAdJoinFc")
                ApplovinAdUtil.reportAdRevenue(maxAd, joinFc)
                mLoadShowBean?.setShowing(true)
            }

            override fun onAdHidden(maxAd: MaxAd) {
                LogUtil.e("applovin_reward", "onRewardedVideoAdClosed:rewardCount:$rewardCount")
                // 激励广告关闭
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close",
                    mEntrance,
                    ApplovinConst.PLATFORM_NAME,
                    adNetwork,
                    ApplovinConst.STATISTICS_APPLOVIN_REWARD,
                    thirdPartyAdPlacementId
                )
                // If no onUserRewarded arrived since the load, the count passed here is 0.
                mCloseListener?.adClose(true, rewardCount)
                mLoadShowBean?.reset()
                // With no arguments this reuses mEntrance, the entrance of the showAd that opened
                // the ad.
                loadAd()
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                LogUtil.e("applovin_reward", "onAdLoadFailed:errorCode:${error}")
                // 申请保告位 - 失败
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed",
                    mEntrance,
                    ApplovinConst.PLATFORM_NAME,
                    null,
                    ApplovinConst.STATISTICS_APPLOVIN_REWARD,
                    error.code.toString()
                )

                // 失败后重复申请逻辑
                retryAttempt++
                mLoadShowBean?.reset()

                // 广告加载失败，请稍后重试，根据 retryAttempt 使用指数延迟来重试广告加载，封顶延迟为 2^6 = 64 秒
                val delayMillis =
                    TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
                // Because retryAttempt is incremented before this point, the first failure waits
                // 2^1 = 2 s, then 4, 8, 16 and 32 s, and every later failure waits 64 s. The retry
                // runs on the UI thread, as the listener callbacks do.
                TaskManager.execTaskOnUIThreadDelay({
                    // isRetry keeps retryAttempt so the next failure waits longer; if a load is
                    // already in flight when this runs, loadAd's guard drops the call.
                    loadAd(isRetry = true)
                }, delayMillis)
            }

            override fun onAdDisplayFailed(maxAd: MaxAd, errorCode: MaxError) {
                LogUtil.e("applovin_reward", "onAdDisplayFailed:errorCode:${errorCode} \n $maxAd")
                // 激励广告展示失败
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error",
                    mEntrance,
                    ApplovinConst.PLATFORM_NAME,
                    adNetwork,
                    ApplovinConst.STATISTICS_APPLOVIN_REWARD,
                    thirdPartyAdPlacementId
                )
                // A failed display always reports no reward, whatever the reward fields hold.
                mCloseListener?.adClose(false, 0)
                mLoadShowBean?.reset()
                loadAd()
            }

            override fun onAdClicked(maxAd: MaxAd) {
                LogUtil.e("applovin_reward", "onAdClicked")
                // 激励广告点击
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click",
                    mEntrance,
                    ApplovinConst.PLATFORM_NAME,
                    adNetwork,
                    ApplovinConst.STATISTICS_APPLOVIN_REWARD,
                    thirdPartyAdPlacementId
                )
            }

            override fun onUserRewarded(maxAd: MaxAd, maxReward: MaxReward) {
                LogUtil.e("applovin_reward", "onUserRewarded: amount:${maxReward.amount}")
                if (maxReward.amount > 0) {
                    // 奖品数量大于0，则奖品次数为奖品数量
                    rewardCount = maxReward.amount
                } else {
                    // 道具为空情况下
                    if (isRewardCompleted) {
                        rewardCount = 1
                        // Clearing the flag lets one completed video count for a single reward
                        // only.
                        isRewardCompleted = false
                    } else {
                        rewardCount = 0
                    }
                }
            }

            override fun onRewardedVideoStarted(maxAd: MaxAd) {
                LogUtil.e("applovin_reward", "onRewardedVideoStarted:")
                isRewardCompleted = false
            }

            override fun onRewardedVideoCompleted(maxAd: MaxAd) {
                LogUtil.e("applovin_reward", "onRewardedVideoCompleted:")
                isRewardCompleted = true
            }
        }
        rewardedAd.setListener(adListener)
        loadAd()
    }

    // 是否准备就绪
    fun isAdReady(): Boolean {
        // Asks the current instance, which changes after loadAdByDestory.
        return rewardedAd.isReady
    }

    // 是否处于显示过程中
    fun isAdShowing(): Boolean {
        // A null state counts as not showing.
        val result = mLoadShowBean?.isShowing() ?: false
        LogUtil.e("applovin_reward", "isAdShowing:$result")
        return result
    }

    /**
     * The isLoading guard merges calls from showAd, the close callbacks and the retry timer into
     * one request, and a manual call restarts the backoff at its first step.
     */
    fun loadAd(entrance: String = mEntrance, isRetry: Boolean = false) {
        // 如果当前正在加载，则停止调用
        if (mLoadShowBean?.isLoading() == true) {
            LogUtil.e("applovin_reward", "adLoading no request")
            return
        }
        if (!isRetry) {
            // 加载幂次重置
            retryAttempt = 0.0
        }
        mRevenue = 0.0
        mLoadShowBean?.setLoading(true)
        mAdNetwork = null
        LogUtil.e("applovin_reward", "loadAd adId:$mAdId")
        // Set only when a request really goes out; a call blocked by the guard leaves the old
        // entrance in place.
        mEntrance = entrance

        // 申请保告位 - 申请
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request",
            entrance,
            ApplovinConst.PLATFORM_NAME,
            null,
            ApplovinConst.STATISTICS_APPLOVIN_REWARD,
            null
        )

        // The result comes back through onAdLoaded or onAdLoadFailed on adListener.
        rewardedAd.loadAd()
    }

    fun loadAdByDestory(entrance: String = mEntrance, isRetry: Boolean = false) {
        rewardedAd.destroy()
        // A destroyed ad can't load again, so a new one with the same listener takes its place.
        rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity)
        rewardedAd.setListener(adListener)
        LogUtil.e("applovin_reward", "loadAdByDestory")
        // The reset comes before loadAd because loadAd returns early while the state reports
        // loading.
        mLoadShowBean?.reset()
        loadAd(entrance, isRetry)
    }

    /**
     * Returns true only when a ready ad was shown; false means a load was requested instead, and
     * the close listener stays stored either way.
     */
    fun showAd(
        activity: Activity,
        entrance: String,
        closeListener: RewardAdCloseListener?,
        isDelayShow: Boolean = false
    ): Boolean {
        // 激励广告事件
        StatisticsManager.setStatWithInfo(
            "ad_trigger",
            entrance,
            null,
            isDelayShow.toString(),
            ApplovinConst.STATISTICS_APPLOVIN_REWARD,
            null
        )

        // 存储位置
        mEntrance = entrance
        mCloseListener = closeListener
        if (isAdReady()) {
            // Points the SDK at the activity given here, which may not be the one passed to the
            // constructor.
            MaxRewardedAd.updateActivity(activity)
            // The string passed to showAd is the install-day count as text, for example "3".
            rewardedAd.showAd(StatAppUtil.getInstallDays().toString())
            // 延迟清除收益, unless the ad has closed: mRevenue then belongs to the next ad
            TaskManager.execTaskOnUIThreadDelay({
                if (mLoadShowBean?.isShowing() == true) mRevenue = 0.0
            }, 10 * 1000L)
            return true
        } else {
            // 未准备就绪，重新申请广告
            loadAd(entrance)
            return false
        }
    }
}
