/*
 * Picks which of two open-ad sources to show and launches OpenAdActivity to show it. checkAdReady
 * caches each source's readiness in two flags, and getAdShowType reads only those cached flags, so
 * call checkAdReady first (hasAdReady does this) or the choice may be stale. When both sources are
 * ready, getAdShowType compares their revenue, reports the win or loss, and reloads the losing
 * source. Otherwise it starts loading whichever source is not ready. showOpenAd turns the chosen
 * type string into an activity launch on the UI thread, passing the entrance and type as extras.
 */
package com.ss.baselib.base.ad.openad

import android.content.Intent
import android.util.Log
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.tool.OpenAdActivity
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoNotifyUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.OpenConst
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager

class OtherOpenAdTool {


    companion object {
        @JvmStatic
        @get:JvmName("getInstance")
        val INSTANCE: OtherOpenAdTool by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OtherOpenAdTool()
        }
    }

    /**
     * These flags are written only by checkAdReady and are read by getAdShowType and hasAdReady.
     */
    private var isMaxReady: Boolean = false
    private var isBigoReady: Boolean = false


    /**
     * Launches the activity on the caller's thread with only the entrance extra and no type extra;
     * startActivity failures are logged and not rethrown.
     */
    private fun showBigoOpenAd(entrance: String) {
        try {
            val application = BaseLibApp.getAppContext()
            val intent = Intent(application, OpenAdActivity::class.java)
            // NEW_TASK is required because the launch uses the application context rather than an
            // activity, and REORDER_TO_FRONT brings an existing OpenAdActivity forward instead of
            // stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            intent.putExtra(OpenConst.ENTRANCE, entrance)
            application.startActivity(intent)
        } catch (e: Exception) {
            Log.e("applovin_open", "showBigoOpenAd:  app --- error ---")
            e.printStackTrace()
        }

    }


    private fun showOpenAdNewPage(entrance: String, type: String) {
        // The launch is posted to the UI thread, so showOpenAd returns true before the activity
        // has actually started, even if the launch later fails.
        TaskManager.execTaskOnUIThread {
            try {
                val application = BaseLibApp.getAppContext()
                val intent = Intent(application, OpenAdActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                intent.putExtra(OpenConst.ENTRANCE, entrance)
                intent.putExtra(OpenConst.TYPE, type)
                application.startActivity(intent)
            } catch (e: Exception) {
                Log.e("applovin_open", "showBigoOpenAd:  app --- error ---")
                e.printStackTrace()
            }
        }

    }


    /**
     * Relies on the cached flags without refreshing them; returns true when a type was chosen and
     * a launch was posted with entrance "cold_start".
     */
    fun canShowOtherAd(): Boolean {
        val type = getAdShowType()
        return if (type.isNotBlank()) {
            Log.i(
                "applovin_open",
                "canShowMaxAd: -------- direct show "
            )
            showOpenAd("cold_start", type)
        } else {
            false
        }
    }


    fun checkAdReady() {
        // A missing tool counts as not ready.
        isBigoReady = BigoAdUtil.getBigoOpenAdTool()?.isAdReady() ?: false
        isMaxReady = ApplovinAdUtil.getOpenAdTool()?.isAdReady() ?: false
    }


    /**
     * When both ads are ready the one with the higher revenue is chosen and the other one is reloaded.
     * Returns an empty string when no ad is ready.
     */
    fun getAdShowType(): String {

        if (isBigoReady && isMaxReady) {


            val bigoValue = BigoAdUtil.getBigoOpenAdTool()?.getPerRevenue() ?: 0.0
            val maxValue = ApplovinAdUtil.getOpenAdTool()?.mRevenue ?: 0.0
            LogUtil.i(
                "applovin_open",
                "getAdShowType: -------- bigoValue = $bigoValue  ---maxValue = $maxValue "
            )

            // Example: bigo 0.8 and max 0.5 gives the bigo type, and the applovin tool is
            // destroyed and reloaded. Because the comparison is strict, a tie (such as 0.0 against
            // 0.0) goes to applovin.
            return if (bigoValue > maxValue) {
                BigoNotifyUtil.notifyWin(
                    BigoAdUtil.getBigoOpenAdTool(),
                    ApplovinAdUtil.getOpenAdTool()
                )
                ApplovinAdUtil.getOpenAdTool()?.loadAdByDestroy()
                "applovin_bigo_open"
            } else {
                // The bid is told before the reload clears it.
                BigoNotifyUtil.notifyLoss(
                    BigoAdUtil.getBigoOpenAdTool(),
                    ApplovinAdUtil.getOpenAdTool()
                )
                BigoAdUtil.getBigoOpenAdTool()?.loadAdByDestory()
                "applovin_open"
            }
        } else {
            LogUtil.i("applovin_open", "getAdShowType: -------- singleType ready")
            // A missing bigo tool is created rather than loaded, and bigo loading happens only
            // while ads are enabled.
            if (!isBigoReady && ApplovinAdUtil.isAdEnabled()) {
                if (BigoAdUtil.getBigoOpenAdTool() == null) {
                    BigoAdUtil.initBigoOpenAdUnit()
                } else {
                    BigoAdUtil.getBigoOpenAdTool()?.loadAd()
                }
            }

            // Unlike the bigo branch, applovin is reloaded without checking isAdEnabled.
            if (!isMaxReady) {
                ApplovinAdUtil.getOpenAdTool()?.loadAdByDestroy()
            }

            // An empty string means no ad; callers such as canShowOtherAd and showOpenAd treat it
            // as nothing to show.
            return when {
                isBigoReady -> "applovin_bigo_open"
                isMaxReady -> "applovin_open"
                else -> ""
            }
        }


    }


    fun hasAdReady(): Boolean {

        // Refreshing first makes the answer reflect the tools' current state rather than the last
        // cached check.
        checkAdReady()
        return isBigoReady || isMaxReady
    }


    fun isShowInterAd(): Boolean {
        return ApplovinAdUtil.getInterAdTool()?.isAdShowing() == true ||
                BigoAdUtil.getBigoInterAdTool()?.isAdShowing() == true
    }


    fun isShowRewardAd(): Boolean {
        return ApplovinAdUtil.getRewardAdTool()?.isAdShowing() == true ||
                BigoAdUtil.getBigoRewardAdTool()?.isAdShowing() == true
    }

    /**
     * Also returns true while any reward or interstitial ad is showing, so any full-screen ad from
     * either source counts.
     */
    fun isShowOpenAd(): Boolean {
        return ApplovinAdUtil.getOpenAdTool()?.isAdShowing() == true ||
                BigoAdUtil.getBigoOpenAdTool()?.isAdShowing() == true ||
                isShowRewardAd() || isShowInterAd()
    }

    /**
     * Any other type, including the empty string, returns false without launching anything.
     */
    fun showOpenAd(entrance: String, type: String): Boolean {
        return if (type == "applovin_open") {
            LogUtil.i("applovin_open", "showOpenAd: ------ applovin")
            showOpenAdNewPage(entrance, "applovin_open")
            true
        } else if (type == "applovin_bigo_open") {
            LogUtil.i("applovin_open", "showOpenAd: ------ bigo")
            showOpenAdNewPage(entrance, "applovin_bigo_open")
            true
        } else {
            LogUtil.i("applovin_open", "showOpenAd: ------ don't have usable ad")
            false
        }
    }

}
