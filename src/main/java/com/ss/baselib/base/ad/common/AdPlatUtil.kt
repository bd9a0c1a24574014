/*
 * Starts the ad SDKs from an activity: initAllSdk runs the general SdkInitializer and then Bigo
 * and AppLovin, while initOpenSdk starts only Bigo and AppLovin, passing true to each.
 */
package com.ss.baselib.base.ad.common

import android.app.Activity
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil
import com.ss.baselib.sdk.ads.init.SdkInitializer

object AdPlatUtil {

    fun initAllSdk(activity: Activity) {
        SdkInitializer.init()
        BigoAdUtil.initBigoAdSdk()
        ApplovinAdUtil.initApplovinAdSdk(activity)
    }

    fun initOpenSdk(activity: Activity) {
        BigoAdUtil.initBigoAdSdk(true)
        ApplovinAdUtil.initApplovinAdSdk(activity, true)
    }

}
