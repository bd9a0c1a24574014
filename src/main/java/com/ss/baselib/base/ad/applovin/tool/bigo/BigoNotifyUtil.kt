/*
 * Tells a Bigo bid whether it lost or won against an AppLovin ad of the same format. Both methods
 * take untyped tool objects and match inter, reward or open-ad pairs. For a matched pair they take
 * the Bigo tool's mBid and turn the AppLovin tool's mRevenue into a per-thousand price. They then
 * call notifyLoss or notifyWin on the bid. An unmatched pair, a null bid or a price that is not
 * positive leads only to the debug log.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

import com.ss.baselib.base.ad.applovin.ApplovinConst
import com.ss.baselib.base.ad.applovin.tool.ApplovinInterTool
import com.ss.baselib.base.ad.applovin.tool.ApplovinOpenAdTool
import com.ss.baselib.base.ad.applovin.tool.ApplovinRewardTool
import com.ss.baselib.base.util.LogUtil
import sg.bigo.ads.api.AdBid

object BigoNotifyUtil {

    fun notifyLoss(bigoObj:Any?,applovinObj:Any?){

        // Stays 0.0 unless a pair matches, and the ecpm>0 check then blocks the notice.
        var ecpm = 0.0
        // Stays null when no pair matches; notifyWin starts it as an empty string instead.
        var adNetworkName: String? = null
        var targetAdType = ""
        var adBid:AdBid? = null
        // Only inter-with-inter, reward-with-reward or open-with-open pairs fill the values. Any other pair leaves
        // adBid null, so only the log line runs.
        when(bigoObj){
            is BigoInterTool ->{
                when(applovinObj){
                    is ApplovinInterTool ->{
                        adBid = bigoObj.mBid
                        adNetworkName = applovinObj.mAdNetwork
                        // An AppLovin mRevenue of 0.004 becomes 4.0 here.
                        ecpm = applovinObj.mRevenue * 1000 //每千次价
                        targetAdType = ApplovinConst.STATISTICS_APPLOVIN_INTER
                    }
                }
            }
            is BigoRewardTool ->{
                when(applovinObj){
                    is ApplovinRewardTool ->{
                        adBid = bigoObj.mBid
                        adNetworkName = applovinObj.mAdNetwork
                        ecpm = applovinObj.mRevenue * 1000 //每千次价
                        targetAdType = ApplovinConst.STATISTICS_APPLOVIN_REWARD
                    }
                }
            }
            is BigoOpenAdTool ->{
                when(applovinObj){
                    is ApplovinOpenAdTool ->{
                        adBid = bigoObj.mBid
                        adNetworkName = applovinObj.mAdNetwork
                        ecpm = applovinObj.mRevenue * 1000 //每千次价
                        targetAdType = ApplovinConst.STATISTICS_APPLOVIN_OPEN
                    }
                }
            }
        }

        LogUtil.d("applovin_sdk", "$targetAdType notifyLoss revenueEcpm:$ecpm network:$adNetworkName")
        // Sends nothing when the Bigo tool has no bid, for instance after a non-retry loadAd has
        // cleared mBid. Sends nothing either when the AppLovin price is zero or below.
        if(adBid!=null && ecpm>0){
            adBid.notifyLoss(ecpm,adNetworkName,100)
        }
    }

    /**
     * Uses the same pair matching as notifyLoss; the price passed is the AppLovin ecpm, not the
     * Bigo bid price.
     */
    fun notifyWin(bigoObj:Any?,applovinObj:Any?){
        var ecpm = 0.0
        var adNetworkName: String? = ""
        var targetAdType = ""
        var adBid:AdBid? = null
        when(bigoObj){
            is BigoInterTool ->{
                when(applovinObj){
                    is ApplovinInterTool ->{
                        adBid = bigoObj.mBid
                        adNetworkName = applovinObj.mAdNetwork
                        ecpm = applovinObj.mRevenue * 1000 //每千次价
                        targetAdType = ApplovinConst.STATISTICS_APPLOVIN_INTER
                    }
                }
            }
            is BigoRewardTool ->{
                when(applovinObj){
                    is ApplovinRewardTool ->{
                        adBid = bigoObj.mBid
                        adNetworkName = applovinObj.mAdNetwork
                        ecpm = applovinObj.mRevenue * 1000 //每千次价
                        targetAdType = ApplovinConst.STATISTICS_APPLOVIN_REWARD
                    }
                }
            }
            is BigoOpenAdTool ->{
                when(applovinObj){
                    is ApplovinOpenAdTool ->{
                        adBid = bigoObj.mBid
                        adNetworkName = applovinObj.mAdNetwork
                        ecpm = applovinObj.mRevenue * 1000 //每千次价
                        targetAdType = ApplovinConst.STATISTICS_APPLOVIN_OPEN
                    }
                }
            }
        }

        LogUtil.d("applovin_sdk", "$targetAdType notifyWin revenueEcpm:$ecpm network:$adNetworkName")
        // Same guard as notifyLoss: a null bid or a price that is not positive leaves only the log
        // line above.
        if(adBid!=null && ecpm>0){
            adBid.notifyWin(ecpm,adNetworkName)
        }
    }
}
