/*
 * Checks that the open ad is shown when the app returns to the foreground, but not on the first
 * start: stopping and restarting MainActivity starts OpenAdActivity with the MAX open-ad type and
 * the hot_start entrance.
 */
package com.ss.baselib.base.ad.openad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ss.baselib.AppRun;
import com.ss.baselib.MainActivity;
import com.ss.baselib.base.ad.applovin.tool.OpenAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HotStartOpenAdTest {
    @Test
    public void everyStartAfterTheFirstOpensTheReadyOpenAd() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = AppRun.launchMain();
        // The first start of MainActivity opens no ad activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Stopping then starting the activity is a return to the foreground, which opens the ready
        // ad.
        main.pause().stop().start();
        AppRun.idle(0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("applovin_open", intent.getStringExtra("type"));
        assertEquals("hot_start", intent.getStringExtra("entrance"));
    }
}
