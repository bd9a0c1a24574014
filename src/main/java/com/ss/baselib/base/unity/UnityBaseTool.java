/*
 * Gives the user's country as the SIM's ISO code from StatAppUtil, falling back to the default
 * locale's country when the SIM reports none.
 */
package com.ss.baselib.base.unity;

import android.text.TextUtils;

import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.util.StatAppUtil;

import java.util.Locale;

public final class UnityBaseTool {
    private UnityBaseTool() {
    }

    /** The user's country: the SIM's, else the locale's. */
    public static String country() {
        String country = StatAppUtil.getSimCountry(BaseLibApp.getAppContext());
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
    }
}
