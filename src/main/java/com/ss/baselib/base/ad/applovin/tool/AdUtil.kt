/*
 * A class with one method whose body is empty, so calling it changes nothing.
 */
package com.ss.baselib.base.ad.applovin.tool

class AdUtil {

    fun setLoadingTrue() {
    }
}
