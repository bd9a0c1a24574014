/*
 * Reads the settings URL from the ShotConfigUrl meta-data and fetches it on TaskManager's thread
 * pool. The body is parsed as one JSON object, and each top-level value is written as a string
 * into SharedPreferencesDataManager under its own key. AdConfigManager reads those keys when
 * AdIdNetConfig is true. NetworkInitializer calls getShotConfigs again whenever a default network
 * appears. Any exception is only logged, and keys written before it stay stored.
 */
package com.ss.baselib.base.netConfig;

import android.text.TextUtils;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.AppUtils;
import com.ss.baselib.base.util.LogUtil;
import com.ss.baselib.base.util.TaskManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * The app's remote settings: a JSON object of string values fetched from the URL in the
 * application meta-data ShotConfigUrl, each value stored under its name.
 */
public final class ShotConfigManager {
    public static final String URL_META_NAME = "ShotConfigUrl";
    private static final ShotConfigManager INSTANCE = new ShotConfigManager();

    private ShotConfigManager() {
    }

    public static ShotConfigManager getInstance() {
        return INSTANCE;
    }

    public void getShotConfigs() {
        String url = AppUtils.getAppMetaDataString(BaseLibApp.getAppContext(), URL_META_NAME);
        // With no URL in the meta-data, no background task is started at all.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The caller returns at once; the download and the writes happen on a pool thread.
        TaskManager.execThreadPoolTask(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // read returns -1 at end of stream, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                } finally {
                    // Disconnecting in finally releases the connection even when reading throws.
                    connection.disconnect();
                }
                // The body is decoded as UTF-8. A body that is not a JSON object throws
                // JSONException, which the catch below logs.
                JSONObject configs = new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
                for (Iterator<String> keys = configs.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    SharedPreferencesDataManager.getInstance().putString(key, configs.getString(key));
                }
                LogUtil.d("shot_config", "stored " + configs.length() + " settings");
            } catch (Exception e) {
                LogUtil.e("shot_config", "fetch failed: " + e);
            }
        });
    }
}
