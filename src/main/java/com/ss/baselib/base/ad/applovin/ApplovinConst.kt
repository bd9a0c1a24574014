/*
 * Holds the shared string keys for the ad code: manifest meta-data names that supply ad unit and
 * app ids, labels passed to statistics calls, and platform names. PangleOpenAdTool puts
 * PLATFORM_NAME and STATISTICS_APPLOVIN_OPEN into every event it reports. In release builds it
 * reads the two Pangle meta-data names to pick its ids.
 */
package com.ss.baselib.base.ad.applovin

object ApplovinConst {
    const val COLD_START = "cold_start"
    const val HOT_START = "hot_start"
    var TEST_BIGO_AD = false

    const val BANNER_AD_ID_META_NAME = "MaxBannerAdId"
    const val INTER_AD_ID_META_NAME = "MaxInterAdId"
    const val REWARD_AD_ID_META_NAME = "MaxRewardAdId"
    const val OPEN_AD_ID_META_NAME = "MaxOpenAdId"
    const val AD_ID_NET_CONFIG = "AdIdNetConfig" //通过网络获取广告id的值

    /**
     * These entrance and statistics labels are declared var, so any code can reassign them at
     * runtime, and readers see whatever value is current at the time of the call.
     */
    var REWARD_ENTRANCE_GLOBAL = "reward_entrance_global"
    var INTER_ENTRANCE_GLOBAL = "inter_entrance_global"
    var BANNER_ENTRANCE_GLOBAL = "banner_entrance_global"
    var OPEN_ENTRANCE_GLOBAL = "open_entrance_global"
    val PLATFORM_NAME = "MAX"

    var STATISTICS_APPLOVIN_REWARD = "mobpub_media_reward"
    var STATISTICS_APPLOVIN_INTER = "mobpub_media_screen"
    var STATISTICS_APPLOVIN_BANNER = "mobpub_media_banner"
    var STATISTICS_APPLOVIN_OPEN = "mobpub_media_open"
    //bigo
    var STATISTICS_BIGO_OPEN = "bigo_open"
    var STATISTICS_BIGO_REWARD = "bigo_reward"
    var STATISTICS_BIGO_INTER = "bigo_inter"
    const val BIGO_PLATFORM_NAME = "Bigo"
    const val REWARD_AD_JOIN_FC = "RewardAdJoinFc"
    const val INTER_AD_JOIN_FC = "InterAdJoinFc"
    // for bigo reward ad
    const val BIGO_AD_REWARD_ID_META_NAME = "BigoRewardId"
    // for bigo SDK
    const val BIGO_AD_APP_ID_META_NAME = "BigoAdAppId"
    const val BIGO_INTER_ID_META_NAME = "BigoInterId"
    // open bigo ad
    const val BIGO_OPEN_AD_ID_META_NAME = "BigoOpenId"

    //open adv
    const val PANGLE_OPEN_AD_APP_ID_META_NAME = "PangleOpenAppId"
    /**
     * PangleOpenAdTool reads this key and the app-id key with getAppMetaDataInt and turns each
     * result into a string, so the manifest entries are read as integers.
     */
    const val PANGLE_OPEN_AD_SLOT_ID_META_NAME = "PangleOpenSlotId"
}
