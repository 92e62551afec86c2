/*
 * Drives the Sprite singleton against a local HTTP server that records every request and answers
 * by path. It covers the KVC description fetch on init, the page list, multipart screenshot
 * uploads, the floating menu's modes, the circle dialog and the toggle notifications. Sprite,
 * FloatingFrame.mode and CustomDataStore outlive each test. setUp therefore resets the static
 * state, and tearDown waits for in-flight calls before stopping the server. Helpers poll for
 * asynchronous results with a bounded wait, so a missing request fails instead of hanging.
 */
package com.netease.caipiao.dcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.netease.caipiao.dcsdk.callback.type.ViewPath;
import com.netease.caipiao.dcsdk.circle.CircleController;
import com.netease.caipiao.dcsdk.circle.request.ScreenshotUploader;
import com.netease.caipiao.dcsdk.circle.ui.FloatingFrame;
import com.netease.caipiao.dcsdk.customdata.CustomDataStore;
import com.netease.caipiao.dcsdk.event.EventType;
import com.netease.caipiao.dcsdk.log.Logger;
import com.netease.gamewin3.uc.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SpriteTest {
    private HttpServer server;
    /** Each request the server got: its uri, then its body. */
    private final List<String[]> requests = new CopyOnWriteArrayList<>();
    /**
     * Response body per request path; a path not put here is answered with "{}".
     */
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and configuration() reads it back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The body is decoded as ISO-8859-1, one char per byte, so binary upload bytes such as
            // the PNG signature survive for contains checks.
            requests.add(new String[] {exchange.getRequestURI().toString(), new String(body, "ISO-8859-1")});
            byte[] answer = answers.getOrDefault(exchange.getRequestURI().getPath(), "{}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // mode is static and carries over between tests, so each test starts from 0.
        FloatingFrame.mode = 0;
        CustomDataStore.INSTANCE.clear();
    }

    @After
    public void tearDown() throws Exception {
        // Waiting for the client's calls to drain stops a late call from this test hitting a
        // stopped server or leaking into the next test.
        await(() -> Sprite.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        server.stop(0);
        CircleController.cancelToggleNotifications();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds. The final assert turns a timeout into a
     * failure rather than a silent pass.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private Configuration configuration() {
        // The custom domain points every SDK request at the local server.
        return new Configuration(app, "appkey1", "device1", "uc").setCustomDomainName("127.0.0.1:" + server.getAddress().getPort());
    }

    /** The body of the request to path once the server has it, after the given number of requests in all. */
    private String request(int count, String path) throws InterruptedException {
        // Returns the first recorded request whose uri starts with path, so a repeated request
        // yields the earliest body. The path may include the query string.
        await(() -> requests.size() >= count);
        for (String[] request : requests) {
            if (request[0].startsWith(path)) {
                return request[1];
            }
        }
        throw new AssertionError("no request to " + path);
    }

    /**
     * Builds KVC list entries in the form the init test serves: DESede in ECB mode with PKCS5
     * padding under the fixed key here, Base64 without line breaks.
     */
    private static String encrypt(String plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("DES3_KEY_PLACEHOLDER_24B".getBytes("UTF-8"), "DESede"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    @Test
    public void initPostsTheKvcFormAndStoresTheDecryptedDescriptions() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        Button other = new Button(activity);
        Button button = new Button(activity);
        layout.addView(other);
        layout.addView(button);
        activity.setContentView(layout);
        // The description targets the second button by its view path, so only that view should
        // match once stored.
        String description = "{\"pageName\":\"Main\",\"eventType\":\"click\",\"viewPath\":" + ViewPath.getPath(button).toJsonObject() + "}";
        // Besides the one valid entry, the list holds text that is not Base64, an encrypted
        // non-JSON string and raw bytes that were never encrypted. The test expects these to be
        // skipped without losing the valid one.
        answers.put("/kvc/get", "{\"resultCode\":100,\"dataList\":[\"" + encrypt(description) + "\",\"%%\",\""
                + encrypt("not json") + "\",\"" + Base64.encodeToString(new byte[16], Base64.NO_WRAP) + "\"]}");

        assertTrue(Sprite.getInstance().init(configuration()));
        String form = request(1, "/kvc/get");
        // The form carries appKey, appVersion, systemVersion, sessionId, deviceId and clientTime,
        // in that order. The session id is read back from Sprite.
        assertTrue(form, form.contains("appKey=appkey1&appVersion=1&systemVersion=35&sessionId=" + Sprite.getInstance().getSessionId() + "&deviceId=device1&clientTime="));
        await(() -> CustomDataStore.INSTANCE.find(button, EventType.CLICK) != null);
        assertEquals("Main", CustomDataStore.INSTANCE.find(button, EventType.CLICK).getPageName());
        // The sibling button sits at index 0 rather than 1, so its path does not match the stored
        // description.
        assertNull(CustomDataStore.INSTANCE.find(other, EventType.CLICK));

        // another result code leaves the store as it was
        answers.put("/kvc/get", "{\"resultCode\":101,\"dataList\":[]}");
        // Letting the first fetch finish first makes request(2, ...) count only the second init's
        // request.
        await(() -> Sprite.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertTrue(Sprite.getInstance().init(configuration()));
        request(2, "/kvc/get");
        await(() -> Sprite.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertEquals("Main", CustomDataStore.INSTANCE.find(button, EventType.CLICK).getPageName());

        // an invalid configuration is refused and fetches nothing
        assertFalse(Sprite.getInstance().init(new Configuration(app, "", "device1", "uc")));
        // A short fixed wait gives any wrongly sent request time to arrive before the count is
        // checked.
        Thread.sleep(100);
        assertEquals(2, requests.size());
    }

    @Test
    public void aKvcAnswerCutShortLetsTheNextInitFetchAgain() throws Exception {
        // HttpServer routes to the longest matching context, so this handler takes over /kvc/get
        // from the catch-all "/".
        server.createContext("/kvc/get", exchange -> {
            requests.add(new String[] {exchange.getRequestURI().toString(), ""});
            // The header promises 100 bytes, but only a short fragment is written before closing,
            // so the client sees a body cut short.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("{\"resultCode\"".getBytes("UTF-8"));
            exchange.close();
        });
        assertTrue(Sprite.getInstance().init(configuration()));
        request(1, "/kvc/get");
        await(() -> Sprite.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // The second init must request /kvc/get again even though the first fetch failed.
        assertTrue(Sprite.getInstance().init(configuration()));
        request(2, "/kvc/get");
    }

    @Test
    public void pageListFromTheServerFillsThePageNames() throws Exception {
        // resultCode comes as a string here, and the empty name is expected to be dropped, leaving
        // two pages.
        answers.put("/view/page/list", "{\"resultCode\":\"100\",\"dataList\":[\"Main\",\"\",\"Login\"]}");
        Sprite.getInstance().init(configuration().configPages(true));
        // The page list is the second request after the KVC fetch. It is sent with the appkey and
        // filter in the query and an empty body.
        assertEquals("", request(2, "/view/page/list?appkey=appkey1&filter=false"));
        await(() -> Sprite.getInstance().getPageNames().size() == 2);
        assertEquals(Arrays.asList("Main", "Login"), Sprite.getInstance().getPageNames());
    }

    @Test
    public void screenshotUploadsSendAPngNamedByThePage() throws Exception {
        Sprite.getInstance().init(configuration());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertTrue(ScreenshotUploader.uploadBitmap("Main#home", "Parent", bitmap));
        // Each multipart part states its own Content-Length: "appkey1" gives 7 and "Parent" gives
        // 6.
        String body = request(2, "/img/upload");
        assertTrue(body, body.contains("name=\"app\"\r\nContent-Length: 7\r\n\r\nappkey1"));
        assertTrue(body, body.contains("filename=\"Main#home.png\"\r\nContent-Type: image/png\r\nContent-Length: "));
        assertTrue(body, body.contains("\r\n\r\n\u0089PNG"));
        assertTrue(body, body.contains("name=\"parentPage\"\r\nContent-Length: 6\r\n\r\nParent"));
        // A successful upload adds the page name to Sprite's list.
        await(() -> Sprite.getInstance().getPageNames().contains("Main#home"));

        View view = new View(app);
        // The view is given an 8x8 layout so that it has a size to draw when uploaded.
        view.layout(0, 0, 8, 8);
        assertTrue(ScreenshotUploader.uploadView("Login", null, view));
        await(() -> Sprite.getInstance().getPageNames().contains("Login"));
        // Index 2 is the third request: the KVC fetch, the first upload, then this one. A null
        // parent leaves out the parentPage part.
        assertTrue(requests.get(2)[1].contains("filename=\"Login.png\""));
        assertFalse(requests.get(2)[1].contains("parentPage"));
    }

    private static FloatingFrame shownFrame() {
        // Returns the first FloatingFrame among the window views, or null when no frame is
        // attached.
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof FloatingFrame) {
                return (FloatingFrame) view;
            }
        }
        return null;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time reach the frame as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void floatingMenuSwitchesModesAndUploadsTheActivityInManualMode() throws Exception {
        Sprite.getInstance().init(configuration().setShowFloatingMenu(true));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // With setShowFloatingMenu(true), setting up an activity shows the frame.
        FloatingFrame frame = shownFrame();
        View manualItem = frame.findViewById(R.id.item_manual);
        // The menu button is taken as the first child of the manual item's parent.
        View menuButton = ((ViewGroup) manualItem.getParent()).getChildAt(0);
        View screenshotButton = frame.findViewById(R.id.screenshot);
        assertEquals(View.GONE, manualItem.getVisibility());

        tap(frame); // a tap on the closed menu clicks its menu button
        assertEquals(View.VISIBLE, manualItem.getVisibility());
        // The log item sets mode 1 and closes the menu again.
        frame.findViewById(R.id.item_log).performClick();
        assertEquals(1, FloatingFrame.mode);
        assertEquals(View.GONE, manualItem.getVisibility());
        Logger.debug("test", "line %d", 1);
        frame.findViewById(R.id.copylog).performClick();
        assertTrue(request(2, "/log/upload").contains("log=test%3A%20line%201%0A"));

        menuButton.performClick(); // back to all off
        assertEquals(0, FloatingFrame.mode);
        tap(frame);
        manualItem.performClick();
        // Manual mode is mode 8, which shows the screenshot button.
        assertEquals(8, FloatingFrame.mode);
        assertEquals(View.VISIBLE, screenshotButton.getVisibility());
        screenshotButton.performClick();
        // The screenshot is named after the activity's simple class name.
        assertTrue(request(3, "/img/upload").contains("filename=\"Activity.png\""));
        assertEquals("手动截屏成功\nActivity.png", ShadowToast.getTextOfLatestToast());
        await(() -> Sprite.getInstance().getPageNames().contains("Activity"));

        controller.pause();
        // Idling lets the pause handling run, which removes the frame.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shownFrame());
        Robolectric.buildActivity(Activity.class).setup(); // the next page's menu is still in manual mode
        // Because mode is static, the frame on the next activity opens with the screenshot button
        // already visible.
        assertEquals(View.VISIBLE, shownFrame().findViewById(R.id.screenshot).getVisibility());
    }

    @Test
    public void circleDialogUploadsUnderTheAliasOrIsCancelled() throws Exception {
        Sprite.getInstance().init(configuration());
        Robolectric.buildActivity(Activity.class).setup();
        CircleController.showCircle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_activity_alias)).setText(" home ");
        dialog.findViewById(R.id.bt_upload).performClick();
        assertFalse(dialog.isShowing());
        // The alias " home " is trimmed and appended after "#", giving Activity#home.
        assertTrue(request(2, "/img/upload").contains("filename=\"Activity#home.png\""));
        await(() -> Sprite.getInstance().getPageNames().contains("Activity#home"));

        CircleController.showCircle();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bt_cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toggleNotificationsFlipTheKvcAndViewCircle() throws Exception {
        Sprite.getInstance().init(configuration());
        CircleController.showToggleNotifications();
        NotificationManager manager = (NotificationManager) app.getSystemService("notification");
        // Two notifications are posted, with ids 1 and 2.
        assertEquals(2, shadowOf(manager).size());
        shadowOf(manager).getNotification(1).contentIntent.send();
        // Sending the pending intent only queues the handling, so the main looper is idled before
        // the mode is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, FloatingFrame.mode); // KVC circle on
        shadowOf(manager).getNotification(1).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, FloatingFrame.mode); // and off
        shadowOf(manager).getNotification(2).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, FloatingFrame.mode); // view circle on

        CircleController.cancelToggleNotifications();
        assertEquals(0, shadowOf(manager).size());
    }
}
