/*
 * Every meta-data getter rereads the application's meta-data Bundle through PackageManager. A
 * missing Bundle or package is treated as an empty Bundle, so absent names read as 0, false or "".
 * AdManager, AdConfigManager, ShotConfigManager and PollfishManager read their manifest settings
 * through here.
 */
package com.ss.baselib.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The debuggable flag and the application's manifest meta-data.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private static Bundle metaData(Context context) {
        try {
            Bundle bundle = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return bundle != null ? bundle : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    public static int getAppMetaDataInt(Context context, String name) {
        // A missing name, or a value not stored as an int, reads as 0.
        return metaData(context).getInt(name, 0);
    }

    /** Numeric values come back as their text; "" when absent. */
    public static String getAppMetaDataString(Context context, String name) {
        Object value = metaData(context).get(name);
        // For example, an integer meta-data 123 comes back as "123".
        return value != null ? String.valueOf(value) : "";
    }

    public static boolean getAppMetaDataBoolean(Context context, String name) {
        // A value not stored as a boolean in the Bundle reads as false.
        return metaData(context).getBoolean(name, false);
    }
}
