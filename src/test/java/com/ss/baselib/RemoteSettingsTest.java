/*
 * Serves the app's remote settings from a local HTTP server whose first answer is a 500 error and
 * later answers a JSON map, then checks what the app stores and how ad ids and the ad switch
 * follow the manifest meta-data. The server URL is written into the meta-data before the app
 * starts, so the start's fetch goes to it. The test waits for the failed fetch, fires the network
 * callback to cause a second fetch, then edits meta-data live and reruns the ad config and
 * platform selection.
 */
package com.ss.baselib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.ss.baselib.base.ad.applovin.ApplovinAdUtil;
import com.ss.baselib.base.netConfig.AdConfigManager;
import com.ss.baselib.base.netConfig.AdManager;
import com.ss.baselib.base.stat.sharePrefrences.SharedPreferencesDataManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = RemoteSettingsTest.App.class)
public class RemoteSettingsTest {
    /**
     * Static because the application's onCreate reads the port before the test method runs.
     */
    static HttpServer server;
    /**
     * Counts requests across threads; the handler uses it to tell the first request from later
     * ones.
     */
    static final AtomicInteger hits = new AtomicInteger();

    public static class App extends BaseLibApp {
        @Override
        public void onCreate() {
            // Must be set before super.onCreate, where the settings fetch reads this URL.
            meta(this).putString("ShotConfigUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/c");
            super.onCreate();
        }
    }

    static Bundle meta(Context context) {
        // Returns the package's own meta-data bundle, so edits made here are seen by code that
        // reads meta-data afterwards.
        return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
    }

    @BeforeClass
    public static void serve() throws Exception {
        // Port 0 lets the system choose a free port, read back later through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the first fetch fails with a server error
        server.createContext("/c", x -> {
            // Only request 1 gets status 500 with the "bad" key; every later request gets 200 with
            // MaxInterAdId and k.
            boolean first = hits.incrementAndGet() == 1;
            byte[] body = (first ? "{\"bad\":\"1\"}" : "{\"MaxInterAdId\":\"net-inter\",\"k\":\"v\"}").getBytes();
            x.sendResponseHeaders(first ? 500 : 200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Test
    public void fetchesAndAppliesSettings() {
        BaseLibApp app = BaseLibApp.getInstance();
        SharedPreferencesDataManager prefs = SharedPreferencesDataManager.getInstance();
        // The start's fetch has been served; its 500 answer must not be applied.
        AppRun.waitFor(() -> hits.get() == 1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports the network as available on every registered callback, which makes the app fetch
        // again.
        shadowOf(cm).getNetworkCallbacks().forEach(c -> c.onAvailable(null));
        AppRun.waitFor(() -> prefs.getString("k", null) != null);
        assertEquals("v", prefs.getString("k", null));
        // The key from the failed 500 answer was never stored.
        assertNull(prefs.getString("bad", null));

        Bundle meta = meta(app);
        meta.putBoolean("AdIdNetConfig", true);
        // With AdIdNetConfig on, adConfig takes MaxInterAdId from the fetched settings;
        // MaxBannerAdId was not in them and comes back empty.
        AdConfigManager.getInstance().adConfig();
        assertEquals("net-inter", AdConfigManager.getInstance().getAdId("MaxInterAdId"));
        assertEquals("", AdConfigManager.getInstance().getAdId("MaxBannerAdId"));
        // Removing the manifest ad ids leaves the fetched settings as the only source of ids.
        for (String id : new String[]{"MaxBannerAdId", "MaxInterAdId", "MaxRewardAdId", "MaxOpenAdId"}) {
            meta.remove(id);
        }
        AdManager.getInstance().adPlatformSelect();
        // With network config on, ads stay enabled without manifest ids; switching it off leaves
        // no ids and ads are reported disabled.
        assertTrue(ApplovinAdUtil.INSTANCE.isAdEnabled());
        meta.putBoolean("AdIdNetConfig", false);
        AdManager.getInstance().adPlatformSelect();
        assertFalse(ApplovinAdUtil.INSTANCE.isAdEnabled());
    }
}
