package com.ss.baselib.base.netConfig;

import android.content.Context;
import android.text.TextUtils;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.ad.applovin.ApplovinConst;
import com.ss.baselib.base.util.AppUtils;

/**
 * Settles whether the MAX platform runs: when the manifest names a MAX ad unit id or the ids come
 * from the remote settings.
 */
public final class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private volatile boolean maxEnabled = false;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void adPlatformSelect() {
        Context context = BaseLibApp.getAppContext();
        boolean enabled = AppUtils.getAppMetaDataBoolean(context, ApplovinConst.AD_ID_NET_CONFIG);
        for (String name : AdConfigManager.AD_ID_META_NAMES) {
            enabled |= !TextUtils.isEmpty(AppUtils.getAppMetaDataString(context, name));
        }
        maxEnabled = enabled;
    }

    public boolean isMaxEnabled() {
        return maxEnabled;
    }
}
