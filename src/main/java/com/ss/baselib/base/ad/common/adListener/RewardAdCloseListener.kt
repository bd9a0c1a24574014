package com.ss.baselib.base.ad.common.adListener

interface RewardAdCloseListener {
    /**
     * rewardCount: how many rewards the closed ad earned.
     */
    fun adClose(fromAd: Boolean, rewardCount: Int)
}
