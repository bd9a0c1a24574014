/*
 * init registers a default-network callback, and each onAvailable starts a new ShotConfigManager
 * fetch, which itself runs on the thread pool. Nothing here unregisters a callback. Each init call
 * therefore adds one more, and two calls give two fetches per new default network.
 */
package com.ss.baselib.modules.network.init;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.netConfig.ShotConfigManager;
import com.ss.baselib.base.util.LogUtil;

/**
 * Fetches the remote settings again whenever a default network becomes available.
 */
public final class NetworkInitializer {
    private static final NetworkInitializer INSTANCE = new NetworkInitializer();

    private NetworkInitializer() {
    }

    public static NetworkInitializer getInstance() {
        return INSTANCE;
    }

    public void init() {
        ConnectivityManager manager = (ConnectivityManager) BaseLibApp.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // When a default network already exists at registration, onAvailable is delivered for it,
        // so registering also triggers a first fetch.
        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                LogUtil.d("network", "onAvailable");
                ShotConfigManager.getInstance().getShotConfigs();
            }
        });
    }
}
