/*
 * Every public method funnels into send, which pairs keys with values by index and skips null
 * values. Doubles go in as doubles, the other values as strings, and the current user_id is added
 * to each event. Queued entries keep the event name, keys and values, not a built Bundle. Because
 * of that, user_id is read when the event is finally sent, not when it was queued.
 */
package com.ss.baselib.base.stat;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ss.baselib.BaseLibApp;
import com.ss.baselib.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Statistics events, each sent as a Firebase Analytics event whose parameters are its non-null
 * arguments plus the user id. While canStat is false events are queued; uploadDelayedEvent sends
 * the queue in order.
 */
public final class StatisticsManager {
    /**
     * Starts true. While it is false, send queues events; setting it back to true does not flush
     * them, only uploadDelayedEvent does.
     */
    public static final AtomicBoolean canStat = new AtomicBoolean(true);
    /**
     * The keys line up by index with the values: the five-argument overload uses the first five,
     * the revenue overload six, and the DiffId overload all seven.
     */
    private static final String[] AD_SOURCE_KEYS =
            {"entrance", "platform", "network", "ad_type", "ad_id", "revenue", "unit_id"};
    private static final StatisticsManager INSTANCE = new StatisticsManager();
    /**
     * Guarded by its own monitor, and each entry is an {event, keys, values} triple.
     */
    private static final List<Object[]> delayedEvents = new ArrayList<>();
    /**
     * Stays "" until updateUserId runs, so earlier events carry an empty user_id.
     */
    private volatile String userId = "";

    private StatisticsManager() {
    }

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /** The UUID is the user id; the GAID stands in while there is none. */
    public void updateUserId(String gaid, String uuid) {
        // For example, uuid "" or null with gaid "g1" gives "g1", while uuid "u1" wins over any
        // gaid.
        userId = !TextUtils.isEmpty(uuid) ? uuid : gaid;
    }

    /**
     * Keys are numbered from 1: infos ("a", "b") give info1="a" and info2="b". A null element is
     * left out, and its number is skipped with it.
     */
    public static void setStatWithInfo(String event, String... infos) {
        String[] keys = new String[infos.length];
        for (int i = 0; i < infos.length; i++) {
            keys[i] = "info" + (i + 1);
        }
        send(event, keys, infos);
    }

    public static void setStatWithInfoForAdSource(String event, String entrance, String platform,
                                                  String network, String adType, String adId) {
        send(event, AD_SOURCE_KEYS, new Object[]{entrance, platform, network, adType, adId});
    }

    public static void setStatWithInfoForAdSource(String event, String entrance, String platform,
                                                  String network, String adType, String adId, double revenue) {
        send(event, AD_SOURCE_KEYS, new Object[]{entrance, platform, network, adType, adId, revenue});
    }

    public static void setStatWithInfoForAdSourceDiffId(String event, String entrance, String platform,
                                                        String network, String adType, String adId,
                                                        double revenue, String unitId) {
        send(event, AD_SOURCE_KEYS, new Object[]{entrance, platform, network, adType, adId, revenue, unitId});
    }

    private static void send(String event, String[] keys, Object[] values) {
        // The canStat check and the enqueue share the lock that uploadDelayedEvent uses for its
        // copy-and-clear.
        synchronized (delayedEvents) {
            if (!canStat.get()) {
                delayedEvents.add(new Object[]{event, keys, values});
                return;
            }
        }
        Bundle params = new Bundle();
        for (int i = 0; i < values.length; i++) {
            // Only the revenue arguments arrive as Double, through autoboxing. Every other
            // non-null value is cast to String.
            if (values[i] instanceof Double) {
                params.putDouble(keys[i], (Double) values[i]);
            } else if (values[i] != null) {
                params.putString(keys[i], (String) values[i]);
            }
        }
        params.putString("user_id", INSTANCE.userId);
        LogUtil.d("statistics", event + " " + params);
        FirebaseAnalytics.getInstance(BaseLibApp.getAppContext()).logEvent(event, params);
    }

    /** Sends the events queued while canStat was false, in order. */
    public static void uploadDelayedEvent() {
        List<Object[]> events;
        synchronized (delayedEvents) {
            // The queue is copied and cleared under the lock, and sending happens outside it
            // through send. If canStat is false again by then, the events are queued once more.
            events = new ArrayList<>(delayedEvents);
            delayedEvents.clear();
        }
        for (Object[] e : events) {
            send((String) e[0], (String[]) e[1], (Object[]) e[2]);
        }
    }
}
