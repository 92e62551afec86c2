/*
 * Drives SDKCore's public calls (init, pay, jsPay, exit, environment registration and debug
 * logging) against a Robolectric host, and watches the plug-in through its PayPlugin log. Each
 * test starts from the state PaySdkTests.activity() resets. Most tests need init() first, because
 * it leaves the plug-in jar in files/UCPaySDK/jars and starts SDKService. Refusals come back
 * through the Answer listener as messages and codes, while a null listener throws SDKError at
 * once. writeEntry replaces the plug-in's entry.xml to make init fail, either through a module
 * without the init command or through ThrowingPlugin.
 */
package cn.uc.paysdk;

import static cn.uc.paysdk.PaySdkTests.activity;
import static cn.uc.paysdk.PaySdkTests.initIntent;
import static cn.uc.paysdk.PaySdkTests.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.PaySdkTests.Answer;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.Commands;
import cn.uc.paysdk.face.IDispatcher;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.service.SDKService;
import cn.uc.paysdk.utils.SDKLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKCoreTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = activity();
    }

    /**
     * Blocks until the listener is answered or 20 seconds pass, so callers read a settled Answer.
     */
    private Answer init() throws Exception {
        Answer answer = new Answer();
        SDKCore.initSDK(activity, initIntent(), answer);
        return answer.await();
    }

    /**
     * The three extras pay checks; the tests blank order_amount or drop all of them to reach its
     * refusals.
     */
    private static Intent payIntent() {
        return new Intent().putExtra("product_name", "gems").putExtra("order_amount", "6.00").putExtra("app_name", "game");
    }

    @Test
    public void initLoadsThePluginAndStartsTheService() throws Exception {
        assertTrue(init().success);
        // A non-zero length shows the jar itself was written, not just its directory.
        assertTrue(new File(activity.getFilesDir(), "UCPaySDK/jars/core.jar").length() > 0);
        // The plug-in logs its registration with version and command count, then each invoke, so
        // this list fixes the order: register, then CheckAndDownload, then InitSdk.
        assertEquals(Arrays.asList("register 4.9.5.4 8 commands", "invoke CheckAndDownload", "invoke InitSdk"),
                logs("PayPlugin"));
        assertEquals(SDKService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // GAME_ID comes from initIntent's game_id extra.
        assertEquals("123", CommonVars.GAME_ID);
        assertEquals("paysdk-public-key-standin", CommonVars.PUBLIC_KEY);
    }

    @Test
    public void initRefusesMissingArguments() throws Exception {
        Answer answer = new Answer();
        SDKCore.initSDK(activity, initIntent().putExtra("user_id", ""), answer);
        // An empty user_id is refused with code 4096 before the plug-in is touched, as the empty
        // PayPlugin log at the end confirms.
        assertEquals("用户标识 为空", answer.await().error.getMessage());
        assertEquals(4096, answer.error.getCode());
        // the standard mode asks for a gui style in place of the user
        SDKCore.initSDK(activity, initIntent().putExtra("integration_mode", "1"), answer = new Answer());
        assertEquals("界面风格 为空", answer.await().error.getMessage());
        // A null context is also refused through the listener; only a null listener, which leaves
        // nowhere to answer, is thrown as SDKError.
        SDKCore.initSDK(null, initIntent(), answer = new Answer());
        assertEquals("初始化上下文对象为空!", answer.await().error.getMessage());
        try {
            SDKCore.initSDK(activity, initIntent(), null);
            fail();
        } catch (SDKError expected) {
        }
        // None of the four refused calls reached the plug-in.
        assertTrue(logs("PayPlugin").isEmpty());
    }

    /** A plug-in module whose commands throw. */
    public static class ThrowingPlugin implements IDispatcher {
        public static ThrowingPlugin getInstance() {
            return new ThrowingPlugin();
        }

        @Override
        public void invoke(Commands cmd, Bundle data, Activity activity, SDKCallbackListener listener) {
            // The test below expects init to turn this throw into its init-failed answer instead
            // of letting it escape.
            throw new IllegalStateException("broken " + cmd);
        }

        @Override
        public void register(Context context, String version, SdkListener listener, Map<Commands, IDispatcher> dispatchers) {
        }
    }

    private void writeEntry(String entryClass, String command) throws Exception {
        // Dropping the loaded plug-in makes the next init read the new entry.xml.
        DexLoader.destroy();
        PaySdkTests.writeEntry(new File(activity.getFilesDir(), "UCPaySDK/jars"), "4.9.5.4", entryClass, command);
    }

    @Test
    public void initAnswersAnErrorWhenThePluginCannotInit() throws Exception {
        DexLoader.getInstance().creator();
        // A module that answers only CheckAndDownload leaves InitSdk without a handler, which
        // gives the no-init-function message; ThrowingPlugin then handles InitSdk but throws.
        writeEntry("cn.uc.paysdk.core.PayPlugin", "CheckAndDownload");
        assertEquals("获取不到初始化函数!", init().error.getMessage());
        writeEntry(ThrowingPlugin.class.getName(), "InitSdk");
        assertEquals("初始化SDK过程失败!", init().error.getMessage());
    }

    @Test
    public void payAnswersUnpaidUntilATestSetsPaid() throws Exception {
        init();
        Answer answer = new Answer();
        SDKCore.pay(activity, payIntent(), answer);
        // No await is needed, because pay answers within the call here; the plug-in's message
        // names the product and the amount.
        assertEquals("not paid: gems 6.00", answer.error.getMessage());
        Object plugin = DexLoader.getInstance().getDispatcher(Commands.Pay);
        // Called by reflection because the dispatcher is held only as an Object.
        plugin.getClass().getMethod("setPaid", boolean.class).invoke(plugin, true);
        SDKCore.pay(activity, payIntent(), answer = new Answer());
        assertTrue(answer.success);
    }

    @Test
    public void payNeedsInitAndItsArguments() throws Exception {
        Answer answer = new Answer();
        SDKCore.pay(activity, payIntent(), answer);
        // Before init, pay is refused with 4097. After init, a blank amount and then an intent
        // with no extras each get their own refusal, the second with 4103.
        assertEquals(4097, answer.error.getCode());
        init();
        SDKCore.pay(activity, payIntent().putExtra("order_amount", ""), answer = new Answer());
        assertEquals("金额 为空", answer.error.getMessage());
        SDKCore.pay(activity, new Intent(), answer = new Answer());
        assertEquals(4103, answer.error.getCode());
        // None of these refusals reached the plug-in's Pay command.
        assertFalse(logs("PayPlugin").contains("invoke Pay"));
    }

    @Test
    public void jsPayTurnsThePayStringIntoExtras() throws Exception {
        Intent intent = initIntent().putExtra("app_name", "game");
        Answer answer = new Answer();
        // The pay string is a URL query. prd_name is percent-encoded UTF-8 that jsPay decodes into
        // the product name, order_id lands in the intent as cp_order_id, and game_id 77 replaces
        // the 123 from initIntent.
        SDKCore.jsPay(activity, "game_id=77&order_id=o1&prd_name=%E5%AE%9D%E7%9F%B3&order_amt=6.00", intent, answer);
        assertEquals("not paid: 宝石 6.00", answer.await().error.getMessage());
        assertEquals("o1", intent.getStringExtra("cp_order_id"));
        assertEquals("77", CommonVars.GAME_ID);
        assertTrue(logs("PayPlugin").contains("invoke JsPay"));
        // An empty pay string is refused before any dispatch.
        SDKCore.jsPay(activity, "", intent, answer = new Answer());
        assertEquals("PayInfo数据为空!", answer.error.getMessage());
    }

    @Test
    public void exitDispatchesExitAndStopsTheService() throws Exception {
        // With no SDK context, exitSDK stops nothing; after init it dispatches ExitSdk and stops
        // SDKService.
        CommonVars.context = null;
        SDKCore.exitSDK(activity);
        assertNull(shadowOf(activity).getNextStoppedService());
        init();
        SDKCore.exitSDK(activity);
        assertTrue(logs("PayPlugin").contains("invoke ExitSdk"));
        assertEquals(SDKService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // Creating and then destroying the service on its own shows that it dispatches
        // StartService and StopService to the plug-in.
        Robolectric.buildService(SDKService.class).create().destroy();
        assertTrue(logs("PayPlugin").containsAll(Arrays.asList("invoke StartService", "invoke StopService")));
    }

    @Test
    public void registerEnvironmentRunsTheIspPathForChinaMobile() throws Exception {
        Application app = activity.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Operator 46001 leaves the ISP path untouched and 46000 runs it; here its native library
        // load and init both fail, which the two ISPHelper lines record.
        shadowOf(telephony).setSimOperator("46001");
        // Debug mode is on so that SDKCore's timing line is logged; the last entry carries a [-1]
        // prefix and the time consumed.
        SDKCore.setDebugMode(true);
        SDKCore.registerEnvironment(app);
        assertTrue(logs("ISPHelper").isEmpty());
        shadowOf(telephony).setSimOperator("46000");
        SDKCore.registerEnvironment(app);
        assertTrue(logs("ISPHelper").containsAll(Arrays.asList("5004:加载南京基地libmegjb.so失败!", "application 初始化mm失败")));
        List<String> core = logs("SDKCore");
        assertTrue(core.get(core.size() - 1).startsWith("[-1] registerEnvironment registerEnvironment time consume="));
        // Once debug mode is off, SDKLog.d drops the line, so quiet never reaches the log.
        SDKCore.setDebugMode(false);
        SDKLog.d("SDKCore", "quiet");
        assertFalse(logs("SDKCore").contains("quiet"));
    }
}
