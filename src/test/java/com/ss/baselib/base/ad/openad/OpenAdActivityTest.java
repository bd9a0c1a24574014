/*
 * Opens OpenAdActivity with each ad type it accepts and one it does not: the MAX open ad shows
 * with a close button that appears after 5 s, the Bigo splash ad is added to the content view, and
 * both finish the activity when the ad closes. An unknown type finishes at once.
 */
package com.ss.baselib.base.ad.openad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.ss.baselib.AppRun;
import com.ss.baselib.R;
import com.ss.baselib.base.ad.applovin.tool.OpenAdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.ads.api.SplashAd;

@RunWith(RobolectricTestRunner.class)
public class OpenAdActivityTest {
    /**
     * Builds the activity from an intent carrying the ad type and the hot_start entrance, then
     * runs tasks posted with no delay.
     */
    private static OpenAdActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenAdActivity.class)
                .putExtra("type", type).putExtra("entrance", "hot_start");
        OpenAdActivity activity = Robolectric.buildActivity(OpenAdActivity.class, intent).setup().get();
        AppRun.idle(0);
        return activity;
    }

    @Test
    public void showsTheNamedOpenAdAndFinishesOnClose() {
        // Set before launch, since the SIM country decides whether Bigo ads are used.
        AppRun.setSimCountry("ru");
        AppRun.launchMain();

        OpenAdActivity max = open("applovin_open");
        assertTrue(max.isShowingAd());
        // The back key is consumed while the ad shows and does not finish the activity.
        assertTrue(max.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(max.isFinishing());
        View close = max.findViewById(R.id.close);
        assertEquals(View.GONE, close.getVisibility());
        // The close button stays hidden until 5000 ms of looper time have passed.
        AppRun.idle(5000);
        assertEquals(View.VISIBLE, close.getVisibility());
        MaxAppOpenAd.last.listener.onAdHidden(MaxAppOpenAd.last.ad);
        assertTrue(max.isFinishing());

        OpenAdActivity bigo = open("applovin_bigo_open");
        ViewGroup content = bigo.findViewById(android.R.id.content);
        // The Bigo splash view is a second child of the content view; skipping removes it and
        // finishes the activity.
        assertEquals(2, content.getChildCount());
        assertTrue(bigo.isShowingAd());
        SplashAd.last.getAdInteractionListener().onAdSkipped();
        assertEquals(1, content.getChildCount());
        assertTrue(bigo.isFinishing());

        assertTrue(open("unknown").isFinishing());
    }
}
