/*
 * Wraps one private SharedPreferences file, baselib_data, looked up from the app context on every
 * call. Writes use apply, so they are visible to the next read in this process while the disk
 * write happens later. Besides the generic string and boolean accessors, it keeps a GAID flag, the
 * UUID, the first-open time and an app-open counter. ShotConfigManager writes remote settings into
 * the same file under their own names, so all keys share one namespace.
 */
package com.ss.baselib.base.stat.sharePrefrences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.util.ToolUtil;

/**
 * The app's stored values, in one SharedPreferences file.
 */
public final class SharedPreferencesDataManager {
    public static final String FILE_NAME = "baselib_data";
    private static final String KEY_NEED_GET_GAID = "need_get_gaid";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";
    private static final String KEY_OPEN_TIMES = "app_open_times";
    private static final SharedPreferencesDataManager INSTANCE = new SharedPreferencesDataManager();

    private SharedPreferencesDataManager() {
    }

    public static SharedPreferencesDataManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return BaseLibApp.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean needGetGaid() {
        // Defaults to true, so a fresh install reports that the GAID is needed until
        // setNeedGetGaid(false) is stored.
        return prefs().getBoolean(KEY_NEED_GET_GAID, true);
    }

    public void setNeedGetGaid(boolean need) {
        putBoolean(KEY_NEED_GET_GAID, need);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void saveUUID(String uuid) {
        putString(KEY_UUID, uuid);
    }

    public String getUUID() {
        // Returns "" when no UUID has been saved.
        return getString(KEY_UUID, "");
    }

    /** Stores the first-open time once. */
    public void initFirstData() {
        // The contains check keeps the first stored time; later calls never overwrite it.
        if (!prefs().contains(KEY_FIRST_OPEN_TIME)) {
            prefs().edit().putLong(KEY_FIRST_OPEN_TIME, ToolUtil.getNetTime()).apply();
        }
    }

    public long getFirstOpenTime() {
        // Before initFirstData has stored a time, this returns the current time, so
        // StatAppUtil.getInstallDays gives 0.
        return prefs().getLong(KEY_FIRST_OPEN_TIME, System.currentTimeMillis());
    }

    public void appOpenTimeByInc() {
        // Counts from 0, so the first call stores 1 and the second stores 2.
        prefs().edit().putInt(KEY_OPEN_TIMES, prefs().getInt(KEY_OPEN_TIMES, 0) + 1).apply();
    }
}
