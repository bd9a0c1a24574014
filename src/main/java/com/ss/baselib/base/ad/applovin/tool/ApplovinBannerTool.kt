/*
 * Creates an AppLovin MAX banner for an activity, gives it a fixed 50dp bottom-anchored layout,
 * and starts loading it from the constructor. The listener and revenue callbacks report request,
 * failure, show, click, close and display-error events through StatisticsManager. Each event is
 * labelled with the current entrance and with the network and third-party id kept from the last
 * successful load. A loading flag blocks overlapping requests, and each failure clears it and
 * schedules a retry on the UI thread with exponential backoff. showAd attaches the view to the
 * content root and starts auto refresh, and hideAd undoes both, so the two are meant to be used as
 * a pair.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.ApplovinConst
import com.ss.baselib.base.stat.StatisticsManager
import com.ss.baselib.base.stat.util.DisplayUtils
import com.ss.baselib.base.stat.util.StatAppUtil
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.pow

class ApplovinBannerTool(activity: Activity, adUnitId: String) {
    /**
     * Counts consecutive failed loads. It is a Double so it can feed pow directly, and it is reset
     * to 0 on success and on any load that is not a retry.
     */
    private var retryAttempt = 0.0

    private val bannerAdView: MaxAdView

    /**
     * Filled in onAdLoaded and reused as labels for later events; it stays null until the first
     * successful load.
     */
    private var adNetwork: String? = null
    private var thirdPartyAdId: String? = null
    private var rootView: ViewGroup
    /**
     * The label attached to every statistic; each accepted loadAd call replaces it.
     */
    private var entrance: String
    /**
     * True from an accepted loadAd until onAdLoaded or onAdLoadFailed. While it is set, every
     * loadAd call returns early, scheduled retries included.
     */
    private var loading = false

    init {
        bannerAdView = MaxAdView(adUnitId, activity)
        entrance = ApplovinConst.BANNER_ENTRANCE_GLOBAL
        bannerAdView.setListener(object : MaxAdViewAdListener {
            override fun onAdLoaded(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdLoaded")
                adNetwork = ApplovinAdUtil.formatNetworkName(ad.networkName)
                thirdPartyAdId = ApplovinAdUtil.getThirdPartyAdId(ad)
                LogUtil.d("applovin_banner", "onAdLoaded: adNetwork:$adNetwork; thirdPartyAdPlacementId:$thirdPartyAdId;")
                // Reset retry attempt
                retryAttempt = 0.0
                loading = false;
            }

            override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                LogUtil.e("applovin_banner", "onAdLoadFailed:errorCode:$error")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_failed", entrance, ApplovinConst.PLATFORM_NAME, null, ApplovinConst.STATISTICS_APPLOVIN_BANNER, error.code.toString()
                )

                retryAttempt++
                loading = false;
                // After the 1st failure the delay is 2^1 = 2 s, and after the 3rd it is 8 s. From
                // the 6th failure on it is capped at 2^6 = 64 s.
                val delayMillis = TimeUnit.SECONDS.toMillis(2.0.pow(min(6.0, retryAttempt)).toLong())
                // The retry passes isRetry = true, so the failure count keeps building instead of
                // resetting. It runs on the UI thread, as the banner view and the listener do.
                TaskManager.execTaskOnUIThreadDelay({
                    //Retry load
                    retryLoad(this@ApplovinBannerTool)
                }, delayMillis)
            }


            override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                LogUtil.e("applovin_banner", "onAdDisplayFailed:errorCode:$error \n $ad")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_error", entrance, ApplovinConst.PLATFORM_NAME, adNetwork, ApplovinConst.STATISTICS_APPLOVIN_BANNER, thirdPartyAdId
                )
                // Reloads with isRetry false, which resets the backoff count. The call is dropped
                // if a load is already in flight.
                loadAd()
            }

            override fun onAdDisplayed(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdDisplayed")
            }

            override fun onAdHidden(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdHidden:")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_close", entrance, ApplovinConst.PLATFORM_NAME, adNetwork, ApplovinConst.STATISTICS_APPLOVIN_BANNER, thirdPartyAdId
                )
            }

            override fun onAdClicked(ad: MaxAd) {
                LogUtil.e("applovin_banner", "onAdClicked")
                StatisticsManager.setStatWithInfoForAdSource(
                    "ad_click", entrance, ApplovinConst.PLATFORM_NAME, adNetwork, ApplovinConst.STATISTICS_APPLOVIN_BANNER, thirdPartyAdId
                )
            }

            override fun onAdExpanded(ad: MaxAd?) {

            }

            override fun onAdCollapsed(ad: MaxAd?) {

            }

        })
        // The ad_show statistic is sent from the revenue callback rather than from onAdDisplayed,
        // and revenue is reported right after it.
        bannerAdView.setRevenueListener { ad ->
            LogUtil.e("applovin_banner", "onAdRevenuePaid:")
            StatisticsManager.setStatWithInfoForAdSource(
                "ad_show", entrance, ApplovinConst.PLATFORM_NAME, adNetwork, ApplovinConst.STATISTICS_APPLOVIN_BANNER, thirdPartyAdId
            )
            ApplovinAdUtil.reportAdRevenue(ad, false)
        }

        // 50dp is converted to pixels for a fixed height, and the width follows the parent.
        val heightPx = DisplayUtils.dip2px(BaseLibApp.getAppContext(), 50f)
        bannerAdView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, heightPx, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        )
        // android.R.id.content is the activity's content FrameLayout, which is why FrameLayout
        // params with gravity are used above.
        rootView = activity.findViewById(android.R.id.content)
        loadAd()
    }

    private fun retryLoad(bannerTool: ApplovinBannerTool) {
        // Passes isRetry = true so retryAttempt keeps growing across failures.
        bannerTool.loadAd(isRetry = true)
    }

    fun showAd() {
        // ViewGroup.addView throws if the view already has a parent, so showAd must not be called
        // twice without a hideAd in between.
        rootView.addView(bannerAdView)
        // The placement string is the number of install days.
        bannerAdView.setPlacement(StatAppUtil.getInstallDays().toString())
        bannerAdView.startAutoRefresh()
    }

    fun loadAd(entrance: String = this.entrance, isRetry: Boolean = false) {
        // While a load is pending, the entrance passed in is discarded as well, not just the
        // request.
        if (loading) {
            LogUtil.e("applovin_banner", "adLoading no request")
            return
        }
        if (!isRetry) {
            retryAttempt = 0.0
        }
        loading = true
        LogUtil.e("applovin_banner", "loadAd")
        // Stored so the later callbacks label their events with this entrance.
        this.entrance = entrance
        StatisticsManager.setStatWithInfoForAdSource(
            "ad_request", entrance, ApplovinConst.PLATFORM_NAME, null, ApplovinConst.STATISTICS_APPLOVIN_BANNER, null
        )
        bannerAdView.loadAd()
    }

    fun hideAd() {
        rootView.removeView(bannerAdView)
        bannerAdView.stopAutoRefresh()
    }
}
