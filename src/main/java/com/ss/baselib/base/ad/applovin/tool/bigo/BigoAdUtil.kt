/*
 * Keeps process-wide Bigo tools for open, interstitial and rewarded ads, and creates them once the
 * Bigo SDK is ready. initBigoAdSdk either builds the ad units at once, when the SDK is already
 * initialized and getIsRuUser passes, or builds an AdConfig from manifest metadata and a stored
 * host rule and initializes the SDK; the SDK callback then runs onSdkInit. Each tool is created
 * only when its manifest id is non-empty and its field is still null, so repeated calls keep the
 * first instance. showBigoOpenAd reads the open-ad tool and calls the listener's adClose whenever
 * no ad can be shown.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import android.content.Context
import android.text.TextUtils
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.tool.bigo.listener.BigoCloseListener
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager
import com.ss.baselib.base.unity.UnityBaseTool
import com.ss.baselib.base.util.AppUtils
import com.ss.baselib.base.util.LogUtil
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig

object BigoAdUtil {

    /**
     * Stays null until initBigoOpenAd reads a non-empty BigoOpenId.
     */
    var sBigoOpenAdTool: BigoOpenAdTool? = null

    var sBigoInterTool: BigoInterTool? = null

    var sBigoRewardTool: BigoRewardTool? = null

    // In debuggable builds this forces Bigo ads on regardless of country
    var isNeedBigoAd = true

    fun getBigoInterAdTool(): BigoInterTool? {
        return sBigoInterTool
    }

    fun getBigoOpenAdTool(): BigoOpenAdTool? {
        return sBigoOpenAdTool
    }

    fun getBigoRewardAdTool(): BigoRewardTool? {
        return sBigoRewardTool
    }

    /**
     * When the country gate passes, true builds only the open-ad tool and false builds all three;
     * when the gate fails, nothing is built.
     */
    private fun onSdkInit(isInitOnlyOpenType: Boolean) {
        LogUtil.e("bigo_sdk", "initBigoAdSdk succ")
        if (getIsRuUser()) {
            if (isInitOnlyOpenType) {
                LogUtil.e("bigo_sdk", "initBigoAdSdk initBigoOpenAd")
                initBigoOpenAdUnit()
            } else {
                initBigoAdUnit(BaseLibApp.getAppContext())
            }
        }
    }

    private fun initBigoAdUnit(context: Context) {
        LogUtil.d("bigo_sdk", "initBigoAdUnit")
        initBigoOpenAdUnit()
        val bigoInterId = AppUtils.getAppMetaDataString(BaseLibApp.getAppContext(), "BigoInterId")
        initBigoInterAd(bigoInterId)
        val bigoRewardId = AppUtils.getAppMetaDataString(BaseLibApp.getAppContext(), "BigoRewardId")
        initBigoRewardAd(bigoRewardId)
    }

    /**
     * The null check keeps the first tool, so a later call with a different id is ignored.
     */
    private fun initBigoInterAd(adId: String) {
        if (TextUtils.isEmpty(adId)) {
            return
        }
        if (this.sBigoInterTool == null) {
            this.sBigoInterTool = BigoInterTool(adId)
        }
    }

    private fun initBigoRewardAd(adId: String) {
        if (TextUtils.isEmpty(adId)) {
            return
        }
        if (this.sBigoRewardTool == null) {
            this.sBigoRewardTool = BigoRewardTool(adId)
        }
    }

    /**
     * 是否激活 bigo
     */
    fun getIsRuUser(): Boolean {
        val country = UnityBaseTool.country()
        LogUtil.i("applovin_sdk","getIsRuUser: --------get Country = ${country}  isNeedTestBigoAd by Debug: = $isNeedBigoAd ")
        // A debuggable build with isNeedBigoAd true returns before the country check; otherwise
        // the match ignores case, so "RU" passes and "ua" does not.
        if (AppUtils.isDebuggable(BaseLibApp.getAppContext()) && isNeedBigoAd) {
            return true
        }
        return "ru".equals(country, true)
    }


    /**
     * 初始化 bigo 广告，如果初始化了，直接初始化广告位
     */
    fun initBigoAdSdk(isInitOnlyOpenType : Boolean = false) {
        // This branch builds all three units whatever isInitOnlyOpenType is; if the SDK is
        // initialized but the gate fails, the code goes on and calls initialize again.
        if (BigoAdSdk.isInitialized() && getIsRuUser()) {
            LogUtil.i("bigo_sdk", "initBigoAdSdk: ---------0000")
            initBigoAdUnit(BaseLibApp.getAppContext())
            return
        }
        // The app id is read as integer metadata and turned into the string form that AdConfig
        // takes.
        val appIdInt = AppUtils.getAppMetaDataInt(BaseLibApp.getAppContext(), "BigoAdAppId")
        val bigoAppId = appIdInt.toString()
        if (TextUtils.isEmpty(bigoAppId)) {
            LogUtil.e("bigo_sdk", "Bigo app id 为空")
            return
        }
        val builder = AdConfig.Builder().apply {
            setAppId(bigoAppId)
            setDebug(AppUtils.isDebuggable(BaseLibApp.getAppContext()))
            // An optional host rule is read from shared preferences and added as the host_rules
            // extra only when it is non-empty.
            val host = SharedPreferencesDataManager.getInstance().getString("bigo_host_ru", "")
            LogUtil.d("bigo_sdk","initBigoAdSdk: ruHost: $host")
            if (!TextUtils.isEmpty(host)) {
                addExtra("host_rules", host)
            }
        }
        val adConfig = builder.build()
        // The listener captures isInitOnlyOpenType, so the set of units chosen at call time is
        // built once the SDK reports ready.
        val adInitListener = BigoAdSdk.InitListener {
            onSdkInit(isInitOnlyOpenType)
        }
        BigoAdSdk.initialize(BaseLibApp.getAppContext(), adConfig, adInitListener)
    }

    /**
     * 初始化开屏封面
     */
    fun initBigoOpenAd(adId: String) {
        LogUtil.e("applovin_sdk", "initBigoOpenAd")
        if (TextUtils.isEmpty(adId)) {
            return
        }
        if (this.sBigoOpenAdTool == null) {
            this.sBigoOpenAdTool = BigoOpenAdTool(adId)
        }
    }

    fun initBigoOpenAdUnit() {
        val bigoOpenAdId = AppUtils.getAppMetaDataString(BaseLibApp.getAppContext(), "BigoOpenId")
        initBigoOpenAd(bigoOpenAdId)
    }

    fun showBigoOpenAd(entrance: String?, listener: BigoCloseListener?) {
        LogUtil.d("applovin_bigo_open", "showBigoOpenAd 外部入口")
        // A missing tool starts creation for a later call, but this call still closes right away,
        // so the caller's flow continues without an ad.
        if (sBigoOpenAdTool == null) {
            initBigoOpenAdUnit()
            LogUtil.e("applovin_bigo_open", "sBigoOpenAdTool == null")
            listener?.adClose()
        } else if (sBigoOpenAdTool?.isAdReady() != true) {
            LogUtil.e("applovin_bigo_open", "BigoOpenAdTool.is Not AdReady()")
            listener?.adClose()
        } else {
            LogUtil.d("applovin_bigo_open", "showAdIfAReady")
            sBigoOpenAdTool?.showAdIfAReady(entrance, listener)
        }
    }
}
