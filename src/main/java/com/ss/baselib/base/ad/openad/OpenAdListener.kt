package com.ss.baselib.base.ad.openad

/**
 * Told by OpenAdManager how the cold-start open ad of a launch page went.
 */
interface OpenAdListener {
    fun onAdClose(isSuccess: Boolean)

    fun onAdShow(isSuccess: Boolean)
}
