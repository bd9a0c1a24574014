/*
 * Converts dp to pixels by the display density, rounded: 10 dp at density 2.75 gives 28.
 */
package com.ss.baselib.base.stat.util;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
