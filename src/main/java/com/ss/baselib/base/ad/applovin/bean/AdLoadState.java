package com.ss.baselib.base.ad.applovin.bean;

import com.ss.baselib.base.util.LogUtil;

/**
 * One ad's load and show state: whether a load is in flight and whether the ad is on screen.
 */
public class AdLoadState {
    private final String tag;
    private volatile boolean loading = false;
    private volatile boolean showing = false;

    public AdLoadState(String tag) {
        this.tag = tag;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /** Clears both flags. */
    public void reset() {
        LogUtil.d(tag, "reset load state");
        loading = false;
        showing = false;
    }
}
