/*
 * Checks the expectations placed on the static calls of b, fed with records of type e from a
 * helper: how records that share a network name replace one another, how one is deleted, how the
 * list read back depends on the switch set by b.c, and what network name b.g gives for a mobile
 * operator, Wi-Fi or no network.
 */
package com.alibaba.sdk.android.httpdns.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // The switch is static, so each test ends with it false.
        b.c(false);
    }

    private static e record(String network, String ips) {
        // Every record shares the same name, ttl and time; only the network and ips vary.
        e record = new e();
        record.k = "api.example.com";
        record.j = network;
        record.ips = ips;
        record.ttl = 60;
        record.time = 1000;
        return record;
    }

    @Test
    public void recordsAreSavedReplacedAndDeletedAndReadOnlyWhileTheCacheIsOn() {
        b.a(app);
        b.c(true);
        b.a(record("wifi", "10.0.0.1"));
        b.a(record("mobile46000", "10.0.0.2"));
        // The third record reuses the wifi network, so two records are read back and the wifi one
        // holds both addresses.
        b.a(record("wifi", "10.0.0.3;10.0.0.4"));
        List<e> records = b.a();
        assertEquals(2, records.size());
        // The order read back is not fixed, so the wifi record is picked by its network.
        e wifi = records.get(0).j.equals("wifi") ? records.get(0) : records.get(1);
        assertEquals("10.0.0.3;10.0.0.4", wifi.ips);
        assertEquals(60, wifi.ttl);

        // Only the network is expected to matter here; the ips value null does not stop the wifi
        // record going.
        b.b(record("wifi", null));
        records = b.a();
        assertEquals(1, records.size());
        assertEquals("10.0.0.2", records.get(0).ips);

        // With the switch off the list reads empty, yet the record is there again once it is back
        // on.
        b.c(false);
        assertTrue(b.a().isEmpty());
        b.c(true);
        assertEquals(1, b.a().size());
    }

    @Test
    public void theNetworkKeyFollowsTheCurrentNetwork() {
        b.a(app);
        // Operator 46000 gives mobile46000, a connected Wi-Fi gives wifi and no active network
        // gives none, each after b.b rereads the context.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46000");
        b.b(app);
        assertEquals("mobile46000", b.g());
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        b.b(app);
        assertEquals("wifi", b.g());
        shadowOf(manager).setActiveNetworkInfo(null);
        b.b(app);
        assertEquals("none", b.g());
    }
}
