/*
 * Holds string keys naming Bigo and AppLovin open-ad sources and parameters.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo

object OpenConst {

    const val BIGO_OPEN = "applovin_bigo_open"

    const val APPLOVIN_OPEN = "applovin_open"

    val TYPE = "type"
    val ENTRANCE = "entrance"
}
