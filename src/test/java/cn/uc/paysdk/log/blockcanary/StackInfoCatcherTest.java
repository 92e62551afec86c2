/*
 * HostBlockTest.block blocks on the activity and returns the server that took the resulting log;
 * exactly one upload of type 5 is expected, whose first item holds a stack naming this test method
 * and a duration of 1000.
 */
package cn.uc.paysdk.log.blockcanary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.LocalServer;
import cn.uc.paysdk.PaySdkTests;

import framework.HostBlockTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StackInfoCatcherTest {

    @Test
    public void aBlockOfPaySdkCodeIsLoggedAsAnAnrLogWithTheStack() throws Exception {
        LocalServer server = HostBlockTest.block(PaySdkTests.activity());
        assertEquals(1, server.bodies.size());
        JSONObject upload = new JSONObject(server.bodies.get(0));
        assertEquals("5", upload.getString("type"));
        JSONObject item = new JSONArray(upload.getString("data")).getJSONObject(0);
        // The stack must hold a frame of this test method, matched by its name's prefix.
        assertTrue(item.getString("msg").contains("at " + getClass().getName() + ".aBlockOfPaySdkCode"));
        assertEquals(1000, item.getInt("duration"));
    }
}
