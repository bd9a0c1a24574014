package com.ss.baselib.bigo;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.ss.baselib.AppRun;
import com.ss.baselib.base.ad.applovin.tool.bigo.BigoAdUtil;
import com.ss.baselib.base.ad.applovin.tool.bigo.listener.BigoCloseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdLoader;

@RunWith(RobolectricTestRunner.class)
public class BigoOpenAdTest {
    int closes;

    @Test
    public void showSkipFinishReloadAndNoAd() {
        AppRun.setSimCountry("ru");
        ViewGroup content = AppRun.launchMain().get().findViewById(android.R.id.content);
        int views = content.getChildCount();
        BigoCloseListener l = () -> closes++;
        for (int i = 0; i < 2; i++) {
            SplashAd ad = SplashAd.last;
            BigoAdUtil.INSTANCE.showBigoOpenAd("cold", l);
            assertEquals(views + 1, content.getChildCount());
            assertEquals(1, ((ViewGroup) content.getChildAt(views)).getChildCount());
            SplashAdLoader.loadErrorCode = i * 3;
            if (i == 0) ad.getAdInteractionListener().onAdSkipped();
            else ad.getAdInteractionListener().onAdFinished();
            assertEquals(views, content.getChildCount());
            assertEquals(i + 1, closes);
            AppRun.idle(0);
            assertEquals(i == 0, ad != SplashAd.last);
        }
        BigoAdUtil.INSTANCE.showBigoOpenAd("cold", l);
        assertEquals(views, content.getChildCount());
        assertEquals(3, closes);
    }
}
