package com.ss.baselib.sdk.ads.init

import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.ad.applovin.pangle.openad.PangleOpenAdTool

/**
 * Starts the Pangle open ad, once, for the active activity.
 */
object SdkInitializer {
    var pangleOpenAdTool: PangleOpenAdTool? = null

    fun init() {
        val activity = BaseLibApp.getActiveActivity() ?: return
        if (pangleOpenAdTool == null) {
            pangleOpenAdTool = PangleOpenAdTool(activity)
        }
    }
}
