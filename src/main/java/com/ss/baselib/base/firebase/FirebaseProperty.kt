/*
 * Holds the Firebase user-property key strings used by FirebaseUtil inside the companion of a
 * parameter annotation.
 */
package com.ss.baselib.base.firebase

/**
 * With SOURCE retention the annotation is not kept in compiled output.
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class FirebaseProperty {
    companion object {



        const val APP_VERSION = "app_version"
        const val COUNTRY = "country"

        const val MEDIA_SOURCE = "media_source"
        const val AD_CAMPAIGN = "ad_campaign"
        const val AD_CAMPAIGN_ID = "ad_campaign_id"
        const val AD_CREATIVE = "ad_creative"
        const val AD_SITE_ID = "ad_site_id"
        const val AD_SET = "ad_set"
        const val AGENT_CODE = "agent_code"
        const val IS_FIRST_INSTALL = "is_first_install"
        const val FIRST_DATE = "first_date"



    }
}
