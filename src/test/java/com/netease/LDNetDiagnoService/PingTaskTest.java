/*
 * Checks that a ping run in the background reports to PSJNIHelper. A reply from the loopback
 * address yields exactly one result naming the listener and carrying a numeric ttl. An
 * unresolvable host or an empty listener yields none. LDPingParse.getTime reads round-trip times
 * from the reply lines alone.
 */
package com.netease.LDNetDiagnoService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.LDNetDiagnoUtils.LDPingParse;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.utils.PSJNIHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingTaskTest {

    @Before
    public void setUp() {
        PSJNIHelper.clear();
    }

    /**
     * get blocks until the background work ends and fails the test after 30 seconds. Idling the
     * main looper then runs whatever the task posted there, so results reach PSJNIHelper before
     * the caller asserts.
     */
    private static void ping(String listener, String host) throws Exception {
        PingTask task = new PingTask(listener);
        task.execute(host);
        task.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pingHandsLuaTheTimeOfTheReply() throws Exception {
        ping("onPing", "127.0.0.1");
        List<JSONObject> results = PSJNIHelper.getResults();
        assertEquals(1, results.size());
        assertEquals("onPing", results.get(0).getString("listener"));
        assertTrue(results.get(0).getString("ttl").matches("\\d+"));
    }

    @Test
    public void noReplyOrNoListenerHandsNothing() throws Exception {
        // The .invalid name never resolves, so no reply comes back and nothing may be reported.
        ping("onPing", "no-such-host.invalid");
        // Even with a reply, an empty listener name must suppress the result.
        ping("", "127.0.0.1");
        assertTrue(PSJNIHelper.getResults().isEmpty());
    }

    @Test
    public void timesAreReadFromTheRepliesOnly() {
        // Only the two "time=" reply values count, kept as strings such as "0.038" and "12". The
        // summary's "time 1001ms" and the rtt line are ignored.
        assertEquals(Arrays.asList("0.038", "12"), LDPingParse.getTime("PING h (127.0.0.1) 56(84) bytes of data.\n"
                + "64 bytes from h: icmp_seq=1 ttl=64 time=0.038 ms\n64 bytes from h: icmp_seq=2 ttl=64 time=12 ms\n\n"
                + "2 packets transmitted, 2 received, 0% packet loss, time 1001ms\nrtt min/avg/max/mdev = 0.038/6.0/12/6 ms\n"));
    }
}
