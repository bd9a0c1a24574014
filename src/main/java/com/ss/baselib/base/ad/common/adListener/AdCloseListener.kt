package com.ss.baselib.base.ad.common.adListener

interface AdCloseListener {
    /**
     * fromAd: true after the ad was shown and closed, false when it could not show.
     */
    fun adClose(fromAd: Boolean)
}
