/*
 * Checks the statistics layer: Firebase user properties set from channel data, events sent at once
 * while statistics are allowed, and events queued while they are not. Queued events are sent by
 * uploadDelayedEvent in order and carry the user id current at upload time.
 */
package com.ss.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ss.baselib.base.firebase.FirebaseUtil;
import com.ss.baselib.base.stat.StatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Test
    public void userProperties() {
        // The eight arguments land on the eight property keys below in the same order, the boolean
        // as the string "true".
        FirebaseUtil.INSTANCE.setUserChannelProperty("ms", "ca", "ci", "cr", "set", "site", "ag", true);
        Map<String, String> props = AppRun.analytics().userProperties;
        String all = "";
        for (String key : "media_source ad_campaign ad_campaign_id ad_creative ad_set ad_site_id agent_code is_first_install".split(" ")) {
            all += props.get(key) + " ";
        }
        assertEquals("ms ca ci cr set site ag true ", all);
        // A null value removes the property instead of storing null.
        FirebaseUtil.INSTANCE.setUserProperty("agent_code", null);
        assertFalse(props.containsKey("agent_code"));
    }

    @Test
    public void eventsSentOrQueued() {
        AppRun.waitFor(() -> StatisticsManager.canStat.get());
        // With an empty second id, user_id falls back to the first, here "gaid".
        StatisticsManager.getInstance().updateUserId("gaid", "");
        StatisticsManager.setStatWithInfo("now", "a", null, "c");
        Bundle now = AppRun.events("now").get(0);
        assertEquals("[a, c, gaid]", List.of(now.get("info1"), now.get("info3"), now.get("user_id")).toString());

        // Closing the gate makes the next two events wait in the queue instead of reaching
        // Firebase.
        StatisticsManager.canStat.set(false);
        StatisticsManager.setStatWithInfo("q1");
        StatisticsManager.setStatWithInfoForAdSource("q2", "main", "max", null, "inter", "id", 0.5);
        assertTrue(AppRun.events("q1").isEmpty());
        // The user id changes while the events are queued; the uploaded ones carry "uuid", so the
        // id is taken when they are sent.
        StatisticsManager.getInstance().updateUserId("gaid", "uuid");
        StatisticsManager.canStat.set(true);
        StatisticsManager.uploadDelayedEvent();
        List<String> names = AppRun.analytics().eventNames;
        // the GAID lookup's own event may come in between
        assertTrue(names.indexOf("q1") < names.indexOf("q2"));
        Bundle q2 = AppRun.events("q2").get(0);
        assertEquals("uuid", AppRun.events("q1").get(0).getString("user_id"));
        assertEquals(0.5, q2.getDouble("revenue"), 0);
        assertEquals("[main, max, inter, id, uuid]", List.of(q2.get("entrance"), q2.get("platform"), q2.get("ad_type"), q2.get("ad_id"), q2.get("user_id")).toString());
        // The null network argument leaves the key out of the bundle altogether.
        assertFalse(q2.containsKey("network"));
    }
}
