package framework;

import static cn.uc.paysdk.LocalServer.drainLogs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import cn.uc.paysdk.LocalServer;
import cn.uc.paysdk.PaySdkTests;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.log.blockcanary.StackInfoCatcher;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jank capture seen from outside the pay SDK: this package holds no cn.uc.paysdk code. */
@RunWith(RobolectricTestRunner.class)
public class HostBlockTest {

    /**
     * Samples the main thread, which waits here, and reports a block of it to StackInfoCatcher;
     * returns the stopped log server with what it got.
     */
    public static LocalServer block(Activity activity) throws Exception {
        LocalServer server = new LocalServer(8080);
        // This time is taken before sampling starts, so the reported block, from happen to happen
        // plus 1000 ms, covers the sleep below.
        long happen = System.currentTimeMillis();
        StackInfoCatcher catcher = new StackInfoCatcher(activity);
        catcher.start();
        Thread.sleep(300);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.ninegame.apmsdk.log.blockcanary")
                .putExtra("block_happen_time", happen).putExtra("block_finish_time", happen + 1000));
        // LocalBroadcastManager delivers through the main looper, so the broadcast arrives only
        // when the main looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        catcher.stopTrace();
        drainLogs();
        server.stop();
        return server;
    }

    @Test
    public void aBlockOfAStackWithoutPaySdkCodeIsIgnored() throws Exception {
        Activity activity = PaySdkTests.activity();
        assertEquals(0, block(activity).bodies.size());
        // File.list gives null, not an empty array, when the log directory does not exist, so no
        // log directory was made.
        assertEquals(null, new File(Logger.getContext().getInternalLogPath()).list());
    }
}
