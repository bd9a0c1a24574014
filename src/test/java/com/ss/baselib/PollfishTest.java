/*
 * Calls MainActivity's Pollfish listener methods one by one after a normal launch and checks how
 * often each makes the survey reload and which statistics events each sends. The load count starts
 * at 1 from the activity's start.
 */
package com.ss.baselib;

import static org.junit.Assert.assertEquals;

import com.pollfish.Pollfish;
import com.pollfish.callback.SurveyInfo;
import com.ss.baselib.modules.survey.pollfish.PollfishManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PollfishTest {
    @Test
    public void callbacksSendStatsAndReload() {
        AppRun.launchMain();
        AppRun.waitFor(() -> !AppRun.events("get_gaid_result").isEmpty());
        // MainActivity is the listener handed to Pollfish, read back from its static field.
        MainActivity main = (MainActivity) Pollfish.listener;
        main.onPollfishSurveyReceived(new SurveyInfo(null));
        main.onPollfishOpened();
        main.onPollfishSurveyCompleted(new SurveyInfo(null));
        main.onUserRejectedSurvey();
        // Received, opened, completed and rejected do not reload; only the first close does, and a
        // second close adds nothing.
        assertEquals(1, Pollfish.loads);
        main.onPollfishClosed();
        assertEquals(2, Pollfish.loads);
        main.onPollfishClosed();
        assertEquals(2, Pollfish.loads);

        main.onPollfishSurveyNotAvailable();
        // The retry after "not available" fires at exactly RETRY_DELAY_MILLIS: one millisecond
        // short leaves the count at 2.
        AppRun.idle(PollfishManager.RETRY_DELAY_MILLIS - 1);
        assertEquals(2, Pollfish.loads);
        AppRun.idle(1);
        assertEquals(3, Pollfish.loads);
        // Unlike "not available", "not eligible" reloads at once.
        main.onUserNotEligible();
        assertEquals(4, Pollfish.loads);
        // Lets posted statistics run before the events are counted.
        AppRun.idle(0);
        assertEquals(5, AppRun.events("pf_received").size());
        for (String stat : "pf_open pf_complete pf_user_reject pf_notavailable pf_noteligible".split(" ")) {
            assertEquals(stat, 1, AppRun.events(stat).size());
        }
    }
}
