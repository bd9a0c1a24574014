/*
 * Hosts an open ad full screen. It reads the entrance and type from its intent, and on each resume
 * asks either the AppLovin open-ad tool or the Bigo helper to show the ad, passing itself as the
 * close listener. Either close callback finishes the activity. A close button is made visible
 * after five seconds whatever the ad is doing. Back and Home are swallowed while the chosen tool
 * reports its ad as showing.
 */
package com.ss.baselib.base.ad.applovin.tool

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ss.baselib.R
import com.ss.baselib.base.ad.applovin.ApplovinAdUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil
import com.ss.baselib.base.ad.applovin.tool.bigo.OpenConst
import com.ss.baselib.base.ad.applovin.tool.bigo.listener.BigoCloseListener
import com.ss.baselib.base.ad.common.adListener.AdCloseListener
import com.ss.baselib.base.util.LogUtil
import com.ss.baselib.base.util.TaskManager

class OpenAdActivity : AppCompatActivity(), BigoCloseListener, AdCloseListener {

    /**
     * Set when a show request is issued.
     */
    var isShowOpenAd = false

    var mEntrance: String? = ""
    var mType: String? = ""

    var mCloseView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bigo_open)
        mEntrance = intent.getStringExtra(OpenConst.ENTRANCE)
        mType = intent.getStringExtra(OpenConst.TYPE)
        mCloseView = findViewById(R.id.close)
        mCloseView?.setOnClickListener {
            onCloseClicked(it)
        }
        // Makes the close button visible after 5000 ms.
        TaskManager.execTaskOnUIThreadDelay({
            showCloseView()
        }, 5000)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowingAd()) {
                // 广告正在展示，直接返回true，表示不执行默认操作
                return true
            } else {
                // 广告未展示，关闭页面
                finish()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Hide navigation bar视图强制全屏
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // This runs in onResume, so every resume issues a new show request. An unknown or missing
        // type finishes the activity at once.
        if ("applovin_open" == mType) {
            LogUtil.d("applovin_open", "BigoOpenActivity ApplovinAdUtil showAd")
            // The entrance falls back to "hot_start" when the extra is absent.
            ApplovinAdUtil.getOpenAdTool()?.showAd(mEntrance ?: "hot_start", this)
            isShowOpenAd = true
        } else if ("applovin_bigo_open" == mType) {
            LogUtil.d("applovin_bigo_open", "BigoOpenActivity BigoAdUtil showAd")
            BigoAdUtil.showBigoOpenAd(mEntrance, this)
            isShowOpenAd = true
        } else {
            LogUtil.d("applovin_bigo_open", "BigoOpenActivity finish")
            finish()
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun showCloseView() {
        mCloseView?.visibility = View.VISIBLE
    }


    /**
     * Ignores the animations passed in and always uses 0, 0, so no transition plays.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0, 0)
    }

    override fun adClose() {
        LogUtil.d("applovin_bigo_open", "adClose")
        finish()
    }

    override fun adClose(fromAd: Boolean) {
        LogUtil.d("applovin_open", "adClose")
        finish()
    }

    /**
     * Which tool is asked depends on mType. A null tool or an unknown type counts as not showing.
     */
    fun isShowingAd(): Boolean {
        return if ("applovin_open" == mType) {
            ApplovinAdUtil.getOpenAdTool()?.isAdShowing() ?: false
        } else if ("applovin_bigo_open" == mType) {
            BigoAdUtil.getBigoOpenAdTool()?.isAdShowing() ?: false
        } else {
            false
        }
    }


}
