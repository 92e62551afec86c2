/*
 * Checks SDKActivity as the plug-in's host. Started with a bundle whose from field names a module,
 * it hands itself to that module and forwards its pause, back, permission and finish events, which
 * the plug-in logs under PayPlugin. The tests also check that a pay result carrying respCode is
 * rebroadcast under WECHAT_PAY_BROADCAST, and that an unknown module makes the activity finish.
 */
package cn.uc.paysdk;

import static cn.uc.paysdk.PaySdkTests.activity;
import static cn.uc.paysdk.PaySdkTests.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.uc.paysdk.dex.DexLoader;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SDKActivityTest {
    private Activity host;

    @Before
    public void setUp() throws Exception {
        host = activity();
        // Prepares the plug-in loader before each start(), which looks up the from module.
        DexLoader.getInstance().creator();
    }

    private ActivityController<SDKActivity> start(String module) {
        Bundle data = new Bundle();
        data.putString("from", module);
        // The module name travels inside a Bundle under data, not as a plain extra; setup() runs
        // create, start and resume.
        return Robolectric.buildActivity(SDKActivity.class, new Intent(host, SDKActivity.class).putExtra("data", data)).setup();
    }

    @Test
    public void handsItselfToThePluginAndForwardsItsEvents() {
        ActivityController<SDKActivity> controller = start("core");
        SDKActivity activity = controller.get();
        controller.pause();
        activity.onBackPressed();
        activity.onRequestPermissionsResult(1, new String[] {"android.permission.CAMERA"}, new int[] {0});
        activity.finish();
        List<String> log = logs("PayPlugin");
        // Only the last six entries are compared because setUp and start leave earlier lines. The
        // permission event lists each name=result pair ended by a backquote, here CAMERA with 0.
        assertEquals(Arrays.asList("invoke ActivityCallback", "activity event 9", "activity event 10", "activity event 14",
                "activity event 15 android.permission.CAMERA=0`", "activity event 6"), log.subList(log.size() - 6, log.size()));
    }

    @Test
    public void aPayResultWithARespCodeIsBroadcastToWxPay() {
        SDKActivity activity = start("core").get();
        Intent request = new Intent("pay");
        activity.startActivityForResult(request, 1);
        // Delivers the answer to the request started above. respCode -2 becomes the broadcast's
        // error code, and errorCode and respMsg are joined as 1001:cancel.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("respCode", "-2").putExtra("errorCode", "1001").putExtra("respMsg", "cancel"));
        // The result's broadcast is the first one the application sends in this test.
        Intent broadcast = shadowOf(host.getApplication()).getBroadcastIntents().get(0);
        assertEquals(SDKActivity.WECHAT_PAY_BROADCAST, broadcast.getAction());
        assertEquals("-2", broadcast.getStringExtra(SDKActivity.WECHAT_PAY_ERRCODE));
        assertEquals("1001:cancel", broadcast.getStringExtra(SDKActivity.WECHAT_PAY_ERRSTR));
    }

    @Test
    public void anUnknownModuleFinishesIt() {
        // pay is a module name this set-up does not serve, so the activity ends itself during
        // setup().
        assertTrue(start("pay").get().isFinishing());
    }
}
