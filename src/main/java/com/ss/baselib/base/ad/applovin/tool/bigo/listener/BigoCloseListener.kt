/*
 * A callback interface with one no-argument method, adClose.
 */
package com.ss.baselib.base.ad.applovin.tool.bigo.listener

interface BigoCloseListener {
    fun adClose()
}
