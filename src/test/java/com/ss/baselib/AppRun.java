package com.ss.baselib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: launches MainActivity as Android does and runs the main looper. */
public final class AppRun {
    private AppRun() {
    }

    /** MainActivity created, started and resumed, then the looper run past the delayed ad-SDK start. */
    public static ActivityController<MainActivity> launchMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2600);
        return controller;
    }

    /** The SIM's country, which decides who gets Bigo ads. */
    public static void setSimCountry(String iso) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso(iso);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, giving pool threads up to 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The parameters of each Firebase event of that name, in order. */
    public static List<Bundle> events(String name) {
        FirebaseAnalytics analytics = analytics();
        List<Bundle> found = new ArrayList<>();
        synchronized (analytics) {
            for (int i = 0; i < analytics.eventNames.size(); i++) {
                if (analytics.eventNames.get(i).equals(name)) {
                    found.add(analytics.eventParams.get(i));
                }
            }
        }
        return found;
    }
}
