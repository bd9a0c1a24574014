package com.ss.baselib.base.stat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.ToolUtil;

/**
 * App facts for the statistics: version, SIM country and days since the first open.
 */
public final class StatAppUtil {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private StatAppUtil() {
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The SIM's ISO country code, "" when there is none. */
    public static String getSimCountry(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = manager != null ? manager.getSimCountryIso() : null;
        return country != null ? country : "";
    }

    /** Whole days since the first open that initFirstData stored. */
    public static long getInstallDays() {
        long firstOpen = SharedPreferencesDataManager.getInstance().getFirstOpenTime();
        return Math.max(0, (ToolUtil.getNetTime() - firstOpen) / DAY_MILLIS);
    }
}
