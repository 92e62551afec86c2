/*
 * Robolectric tests that drive the game's launch and its UC channel SDK bridge end to end. start()
 * runs the launcher activity, follows the intent it fires to AppActivity and builds that, and each
 * test then calls SdkManager's static methods directly with JSON arguments. Answers to Lua are
 * read back as the last JSONObject PSJNIHelper recorded, and SDK events as exact messages logged
 * under UCSdkEventReceiver's class name. UCGameSdk.defaultSdk() is one shared instance whose paid
 * flag decides how a pay is answered, so it is reset around every test.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import cn.uc.gamesdk.UCGameSdk;

import com.common.push.util.Base64;
import com.common.push.util.DES;
import com.common.push.util.Tools;
import com.netease.game.sdk.SdkCommonLoginComponent;
import com.netease.game.sdk.SdkManager;

import java.security.Permission;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.cocos2dx.utils.PSJNIHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    /**
     * Resets shared state before each test so that a flag or result left by an earlier test cannot
     * satisfy or break the next one's assertions.
     */
    @Before
    public void setUp() {
        PSJNIHelper.clear();
        UCGameSdk.defaultSdk().setPaid(false);
    }

    /**
     * Reset again afterwards because defaultSdk() returns a process-wide singleton and the pay
     * test turns paid on; left on, later pays would be answered as paid.
     */
    @After
    public void tearDown() {
        UCGameSdk.defaultSdk().setPaid(false);
    }

    /**
     * The launcher must show one content view, finish itself and name AppActivity in its next
     * intent; that same intent is then handed to AppActivity. setup() runs create, start and
     * resume, so the SDK init has already happened when this returns.
     */
    private AppActivity start() {
        AndroidActivity launcher = Robolectric.buildActivity(AndroidActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildCount());
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AppActivity.class, next).setup().get();
    }

    /**
     * True only for an exact, whole-message match among the entries logged under that tag; an
     * empty log gives false.
     */
    private boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The most recent answer PSJNIHelper recorded, or null when its list is empty.
     */
    private JSONObject lastLuaResult() {
        List<JSONObject> results = PSJNIHelper.getResults();
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    @Test
    public void launcherStartsTheGameWhichInitsTheUcSdk() {
        AppActivity app = start();
        // Identity, not equality: SdkManager must hold the very AppActivity instance that start()
        // built.
        assertTrue(SdkManager.getContext() == app);
        assertEquals("uc", SdkManager.getChannelName());
        assertTrue(SdkManager.getPayComponent() instanceof UCPayComponent);
        assertTrue(logged(UCSdkEventReceiver.class.getName(), "init success"));
    }

    @Test
    public void gameIdZeroFailsTheInitAndPayIsThenRefused() throws Exception {
        // Must be changed before start(), because the launch reads this meta-data; with a game id
        // of 0, UCGameSdk.initSdk sends its failure event (2) and stays uninitialised.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.netease.gamewin3.uc").applicationInfo.metaData.putInt("GAMEID", 0);
        start();
        assertTrue(logged(UCSdkEventReceiver.class.getName(), "init fail"));
        // An uninitialised UCGameSdk throws AliNotInitException from pay and exit before sending
        // any event, so neither a Lua answer nor an exit dialog is expected.
        SdkManager.onPay(new JSONObject("{\"productName\":\"gold\",\"rmbPrice\":\"6\",\"orderId\":\"o1\",\"productId\":3,\"listener\":\"payCb\"}"));
        assertNull(lastLuaResult());
        SdkManager.onExit(new JSONObject());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void channelQueriesAnswerLua() throws Exception {
        start();
        // Each query echoes its listener name back in the answer; the UC channel answers false for
        // the third-channel question and an empty JSON object for the platforms.
        SdkManager.isThirdChannel(new JSONObject("{\"listener\":\"third\"}"));
        assertEquals("third", lastLuaResult().getString("listener"));
        assertFalse(lastLuaResult().getBoolean("result"));
        SdkManager.availablePlatforms(new JSONObject("{\"listener\":\"platforms\"}"));
        assertEquals("{}", lastLuaResult().getString("availablePlatforms"));
        // extraCall reaches the same channel query through componentType and funcName, so its
        // answer has the same shape as isThirdChannel's.
        SdkManager.extraCall(new JSONObject("{\"componentType\":\"channel\",\"funcName\":\"isThirdchannel\",\"listener\":\"extra\"}"));
        assertEquals("extra", lastLuaResult().getString("listener"));
        assertFalse(lastLuaResult().getBoolean("result"));
    }

    @Test
    public void payAnswersUnpaidUntilTheStandInIsPaid() throws Exception {
        start();
        JSONObject order = new JSONObject("{\"productName\":\"gold\",\"rmbPrice\":\"6\",\"orderId\":\"o1\",\"productId\":3,\"listener\":\"payCb\",\"sdkOrderId\":\"s1\"}");
        // With paid false, UCGameSdk.pay sends event 8, which reaches Lua as errorCode -1 together
        // with the order's orderId and productId.
        SdkManager.onPay(order);
        JSONObject failed = lastLuaResult();
        assertEquals("payCb", failed.getString("listener"));
        assertEquals("-1", failed.getString("errorCode"));
        assertEquals("o1", failed.getString("orderId"));
        assertEquals("3", failed.getString("productId"));

        // From here pay sends event 7 with a response Bundle; the answer then has orderstatus 2,
        // the order's sdkOrderId s1 as sdkorderid and the channel name uc.
        UCGameSdk.defaultSdk().setPaid(true);
        SdkManager.onPay(order);
        JSONObject paid = lastLuaResult();
        assertEquals("2", paid.getString("orderstatus"));
        assertEquals("s1", paid.getString("sdkorderid"));
        assertEquals("uc", paid.getString("app_channel"));

        SdkManager.onPaySucc("s2", "o2", "4", "succ");
        assertEquals("2", lastLuaResult().getString("orderstatus"));
        // The fourth and fifth arguments come back as errorCode 9 and errorDesc refused.
        SdkManager.onPayFail("s2", "o2", "4", "9", "refused", "fail");
        assertEquals("9", lastLuaResult().getString("errorCode"));
        assertEquals("refused", lastLuaResult().getString("errorDesc"));
    }

    @Test
    public void exitConfirmedFinishesAndExitsCancelledIsLogged() throws Exception {
        AppActivity app = start();
        // The first dialog is cancelled: its negative button sends event 16, and idling the main
        // looper runs what was posted, after which the game must still be running.
        SdkManager.onExit(new JSONObject());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged(UCSdkEventReceiver.class.getName(), "exit canceled"));
        assertFalse(app.isFinishing());

        SdkManager.onExit(new JSONObject());
        // A one-element array lets the anonymous SecurityManager write the exit code; it starts at
        // -1 so that an exit that never happens fails the assert.
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        // System.exit would end the test JVM, so checkExit records the code and throws instead;
        // checkPermission is left empty so every other check, including restoring the previous
        // manager, passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit refused");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        // The SecurityException may surface from the click or from idle and is expected; the
        // finally block puts the previous manager back either way.
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(previous);
        }
        // A confirmed exit must both call System.exit(0) and finish the activity.
        assertEquals(0, status[0]);
        assertTrue(app.isFinishing());
    }

    @Test
    public void loginKeepsTheListenerAndLoginBySdkEncryptsItsValues() throws Exception {
        start();
        SdkManager.autoLogin(new JSONObject("{\"listener\":\"loginCb\",\"logoutCallBack\":\"logoutCb\"}"));
        // Only the latest login listener is kept: startLogin releases loginCb when it retains
        // loginCb2.
        assertTrue(PSJNIHelper.isRetained("loginCb"));
        SdkManager.startLogin(new JSONObject("{\"listener\":\"loginCb2\"}"));
        assertTrue(PSJNIHelper.isRetained("loginCb2"));
        assertFalse(PSJNIHelper.isRetained("loginCb"));
        SdkManager.userLogout(new JSONObject());
        // A login failure shows its message text as a toast.
        SdkManager.onLoginFail(new JSONObject("{\"message\":\"login failed\"}"));
        assertEquals("login failed", ShadowToast.getTextOfLatestToast());

        // The answer carries a stamp and data, the Base64 of a triple-DES (ECB, PKCS5) encryption
        // whose key Tools.genCroptyKey derives from DES.getNTESKey() and that stamp.
        SdkManager.loginBySDK("uid1", "sess", "dev", "ad", "uc", "uc", 1, "2", "1", "old7",
                new JSONObject("{\"listener\":\"byCb\"}"));
        JSONObject result = lastLuaResult();
        assertEquals("byCb", result.getString("listener"));
        assertEquals("success", result.getString("result"));
        String stamp = result.getString("stamp");
        byte[] key = Tools.genCroptyKey(DES.getNTESKey(), stamp);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        String data = new String(cipher.doFinal(Base64.decode(result.getString("data"))), "utf-8");
        // Decrypted as UTF-8, data is a list of name=value pairs joined by &; exactly nine are
        // expected, four checked by value, and the int argument 1 comes back as type=1.
        List<String> pairs = java.util.Arrays.asList(data.split("&"));
        assertTrue(pairs.contains("sdkUid=uid1"));
        assertTrue(pairs.contains("session=sess"));
        assertTrue(pairs.contains("type=1"));
        assertTrue(pairs.contains("origin_uid=old7"));
        assertEquals(9, pairs.size());
    }
}
