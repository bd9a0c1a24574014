/*
 * Keeps a running revenue total in a static double, stored as its decimal string under
 * ad_revenue_total. init reloads the total, and reportRevenue adds one impression's revenue, saves
 * the new total and logs a Firebase ad_revenue event. That event carries only the impression's
 * value, in USD. Both methods are synchronized on the class, so updates to the total do not
 * interleave.
 */
package com.ss.baselib.modules.revenue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.ss.baselib.base.util.LogUtil;

/**
 * Reports each impression's revenue as a Firebase Analytics event and keeps the running total.
 */
public final class AdRevenueReporter {
    public static final String KEY_TOTAL_REVENUE = "ad_revenue_total";
    private static double totalRevenue;

    private AdRevenueReporter() {
    }

    /** Reads the stored running total back. */
    public static synchronized void init() {
        // The default "0" gives 0.0 on first run. Without this call the total starts at 0, and the
        // first report stores only that impression's value.
        totalRevenue = Double.parseDouble(SharedPreferencesDataManager.getInstance().getString(KEY_TOTAL_REVENUE, "0"));
        LogUtil.d("revenue", "init total:" + totalRevenue);
    }

    public static synchronized void reportRevenue(double revenue) {
        totalRevenue += revenue;
        // For example, a stored total of 0.5 plus revenue 0.25 stores "0.75".
        SharedPreferencesDataManager.getInstance().putString(KEY_TOTAL_REVENUE, String.valueOf(totalRevenue));
        Bundle params = new Bundle();
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        LogUtil.d("revenue", "reportRevenue:" + revenue + " total:" + totalRevenue);
        FirebaseAnalytics.getInstance(BaseLibApp.getAppContext()).logEvent("ad_revenue", params);
    }
}
