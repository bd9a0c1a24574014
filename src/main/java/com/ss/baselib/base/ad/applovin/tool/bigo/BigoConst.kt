package com.ss.baselib.base.ad.applovin.tool.bigo

/**
 * Holds string constants for the Bigo network name and the entrance key.
 */
object BigoConst {
    val NETWORK = "Bigo"

    val ENTRANCE = "entrance"
}
