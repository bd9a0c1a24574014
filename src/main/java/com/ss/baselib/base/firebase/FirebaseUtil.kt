/*
 * Sends attribution and install user properties to Firebase Analytics, logging each key and value
 * before setting it. setUserChannelProperty maps its eight arguments onto FirebaseProperty keys
 * and routes each one through setUserProperty.
 */
package com.ss.baselib.base.firebase

import com.google.firebase.analytics.FirebaseAnalytics
import com.ss.baselib.BaseLibApp
import com.ss.baselib.base.util.LogUtil

object FirebaseUtil {
    /**
     * The Analytics instance is fetched when the object is first used, so BaseLibApp's context
     * must already be available by then.
     */
    private var firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(
        BaseLibApp.getAppContext())


    fun setUserChannelProperty(
        mediaSource: String, adCampaign: String, adCampaignId: String,
        adCreative: String, adSet: String, adSite: String, agentCode: String,isFirstInstall:Boolean
    ) {
        LogUtil.d(
            "firebase",
            "media_source:$mediaSource; ad_campaign:$adCampaign; ad_campaign_id:$adCampaignId; ad_creative:$adCreative; ad_set:$adSet; ad_site_id:$adSite; agent_code:$agentCode; is_first_install:$isFirstInstall;"
        )
        setUserProperty(FirebaseProperty.MEDIA_SOURCE, mediaSource)
        setUserProperty(FirebaseProperty.AD_CAMPAIGN, adCampaign)
        setUserProperty(FirebaseProperty.AD_CAMPAIGN_ID, adCampaignId)
        setUserProperty(FirebaseProperty.AD_CREATIVE, adCreative)
        setUserProperty(FirebaseProperty.AD_SET, adSet)
        setUserProperty(FirebaseProperty.AD_SITE_ID, adSite)
        setUserProperty(FirebaseProperty.AGENT_CODE, agentCode)
        // User property values are strings, so the flag is sent as "true" or "false".
        setUserProperty(FirebaseProperty.IS_FIRST_INSTALL,isFirstInstall.toString())
    }

    /**
     * A null value is passed straight to Firebase, which clears that user property.
     */
    fun setUserProperty(key:String,value:String?){
        LogUtil.d("firebase","key:$key, value:$value")
        firebaseAnalytics.setUserProperty(key,value)
    }

}
