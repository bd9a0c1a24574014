/*
 * Starts the AppLovin MAX SDK only when AdManager reports MAX as enabled. Inside the SDK's init
 * callback it builds the ad tools, each with the unit id AdConfigManager has settled (or "" if
 * adConfig has not run). The getters return null until that callback has run and created the tool.
 * reportAdRevenue always logs a Firebase ad_impression event, and it also feeds
 * AdRevenueReporter's running total when joinFc is true.
 */
package com.ss.baselib.base.ad.applovin

import android.app.Activity
import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.tool.ApplovinBannerTool
import com.ss.baselib.base.ad.applovin.tool.ApplovinInterTool
import com.ss.baselib.base.ad.applovin.tool.ApplovinOpenAdTool
import com.ss.baselib.base.ad.applovin.tool.ApplovinRewardTool
import com.ss.baselib.base.netConfig.AdConfigManager
import com.ss.baselib.base.netConfig.AdManager
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.modules.revenue.AdRevenueReporter

/**
 * Starts the MAX SDK and holds its ad tools, one of each kind.
 */
object ApplovinAdUtil {
    private var openAdTool: ApplovinOpenAdTool? = null
    private var interAdTool: ApplovinInterTool? = null
    private var rewardAdTool: ApplovinRewardTool? = null
    private var bannerAdTool: ApplovinBannerTool? = null

    /**
     * Each tool is built only while its field is null, so repeated calls never replace a tool. A
     * first call with isInitOnlyOpenType true creates only the open ad tool, and a later call with
     * false adds the other three. The interstitial, reward and banner tools keep the activity
     * passed on the call that created them.
     */
    fun initApplovinAdSdk(activity: Activity, isInitOnlyOpenType: Boolean = false) {
        if (!isAdEnabled()) {
            LogUtil.d("applovin_sdk", "MAX not enabled")
            return
        }
        // The tools are created in the completion callback rather than here, so code calling a
        // getter right after this method may still get null.
        AppLovinSdk.getInstance(activity).initializeSdk {
            LogUtil.d("applovin_sdk", "initApplovinAdSdk succ isInitOnlyOpenType:$isInitOnlyOpenType")
            val ids = AdConfigManager.getInstance()
            if (openAdTool == null) {
                openAdTool = ApplovinOpenAdTool(ids.getAdId(ApplovinConst.OPEN_AD_ID_META_NAME))
            }
            if (!isInitOnlyOpenType) {
                if (interAdTool == null) {
                    interAdTool = ApplovinInterTool(activity, ids.getAdId(ApplovinConst.INTER_AD_ID_META_NAME))
                }
                if (rewardAdTool == null) {
                    rewardAdTool = ApplovinRewardTool(activity, ids.getAdId(ApplovinConst.REWARD_AD_ID_META_NAME))
                }
                if (bannerAdTool == null) {
                    bannerAdTool = ApplovinBannerTool(activity, ids.getAdId(ApplovinConst.BANNER_AD_ID_META_NAME))
                }
            }
        }
    }

    fun getOpenAdTool(): ApplovinOpenAdTool? = openAdTool

    fun getInterAdTool(): ApplovinInterTool? = interAdTool

    fun getRewardAdTool(): ApplovinRewardTool? = rewardAdTool

    fun getBannerAdTool(): ApplovinBannerTool? = bannerAdTool

    /**
     * AdManager's flag starts false and changes only in adPlatformSelect, so that must run before
     * initApplovinAdSdk or the SDK is never started.
     */
    fun isAdEnabled(): Boolean = AdManager.getInstance().isMaxEnabled

    /**
     * The network name as the stats report it, spaces turned to "_".
     */
    fun formatNetworkName(name: String?): String? = name?.trim()?.replace(' ', '_')

    /**
     * The placement id of the network that filled the ad.
     */
    fun getThirdPartyAdId(ad: MaxAd): String? = ad.networkPlacement

    /**
     * Logs the ad's revenue as a Firebase ad_impression event; joinFc also adds it to
     * AdRevenueReporter's reports.
     */
    fun reportAdRevenue(ad: MaxAd, joinFc: Boolean) {
        val params = Bundle().apply {
            putString("ad_platform", "appLovin")
            putString("ad_source", ad.networkName)
            putString("ad_unit_name", ad.adUnitId)
            // The raw ad.revenue is logged, with the currency fixed to USD.
            putDouble("value", ad.revenue)
            putString("currency", "USD")
        }
        FirebaseAnalytics.getInstance(BaseLibApp.getAppContext()).logEvent("ad_impression", params)
        if (joinFc) {
            AdRevenueReporter.reportRevenue(ad.revenue)
        }
    }
}
