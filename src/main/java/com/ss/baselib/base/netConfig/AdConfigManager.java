package com.ss.baselib.base.netConfig;

import android.content.Context;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.ad.applovin.ApplovinConst;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settles the MAX ad unit ids: the manifest meta-data, or the values stored from the remote
 * settings when the meta-data AdIdNetConfig is true.
 */
public final class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();
    static final String[] AD_ID_META_NAMES = {ApplovinConst.BANNER_AD_ID_META_NAME,
            ApplovinConst.INTER_AD_ID_META_NAME, ApplovinConst.REWARD_AD_ID_META_NAME,
            ApplovinConst.OPEN_AD_ID_META_NAME};
    private final Map<String, String> adIds = new ConcurrentHashMap<>();

    private AdConfigManager() {
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public void adConfig() {
        Context context = BaseLibApp.getAppContext();
        boolean fromNet = AppUtils.getAppMetaDataBoolean(context, ApplovinConst.AD_ID_NET_CONFIG);
        for (String name : AD_ID_META_NAMES) {
            adIds.put(name, fromNet ? SharedPreferencesDataManager.getInstance().getString(name, "")
                    : AppUtils.getAppMetaDataString(context, name));
        }
    }

    /** The id settled for one of ApplovinConst's *_AD_ID_META_NAME, "" when none. */
    public String getAdId(String metaName) {
        String id = adIds.get(metaName);
        return id != null ? id : "";
    }
}
