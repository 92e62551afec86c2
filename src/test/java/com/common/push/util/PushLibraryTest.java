/*
 * Each test builds its own Robolectric shadows, provider or local HttpServer and checks one area:
 * settings stored with optional encryption and read back, routing of requests through a WAP APN
 * proxy, network availability, repeated redirects in HttpEngine, the device ID, toasts, Chinese
 * time labels, FileProperties and notifications made from PushMessage arrays. The tests share the
 * app object and static state such as AlertMessage.customed, which is set back right after use.
 */
package com.common.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.common.push.net.HttpEngine;
import com.common.push.net.HttpRequestData;
import com.netease.game.common.context.AppContext;
import com.netease.pushcenter.host.document.PushMessage;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lua.AndroidActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** The rules of the push library's parts that the app calls. */
@RunWith(RobolectricTestRunner.class)
public class PushLibraryTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsAreSavedEncryptedAndSecurityDecryptsWhatItEncrypts() {
        assertTrue(Tools.saveSetting(app, "ntes_tech_puship", "127.0.0.1:8080", true));
        // The stored value differs from the plain one when encryption is asked for.
        assertNotEquals("127.0.0.1:8080", Settings.System.getString(app.getContentResolver(), "ntes_tech_puship"));
        assertEquals("127.0.0.1:8080", Tools.loadSetting(app, "ntes_tech_puship", true));
        Tools.saveSetting(app, "ntes_tech_pushid", "plain", false);
        assertEquals("plain", Tools.loadSetting(app, "ntes_tech_pushid", false));
        // A plain value read back with decryption gives null, as does an empty value saved
        // encrypted.
        assertNull(Tools.loadSetting(app, "ntes_tech_pushid", true));
        Tools.saveSetting(app, "ntes_tech_pushitem", "", true);
        assertNull(Tools.loadSetting(app, "ntes_tech_pushitem", true));

        assertEquals("token", Security.decrypt(Security.encrypt("token")));
        // Base64 text that was never encrypted must decrypt to null.
        assertNull(Security.decrypt(Base64.encode("not des".getBytes())));
    }

    @Test
    public void aWapApnsProxyCarriesTheRequestsAndNoNetworkIsSeen() throws Exception {
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] asked = new String[1];
        // Records the request URI; through a proxy it is the full URL, not just the path.
        proxy.createContext("/", exchange -> {
            asked[0] = exchange.getRequestURI().toString();
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        proxy.start();
        final MatrixCursor apn = new MatrixCursor(new String[] {"name", "apn", "proxy", "port"});
        // Every query returns this row, so the WAP check and the proxy host and port are read from
        // it.
        apn.addRow(new Object[] {"China Mobile", "cmwap", "127.0.0.1", String.valueOf(proxy.getAddress().getPort())});
        ShadowContentResolver.registerProviderInternal("telephony", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
                return apn;
            }

            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        try {
            assertTrue(DeviceInfo.getInstance().isWapApn(app));
            HttpRequestData request = new HttpRequestData();
            request.setUrl("http://push.example/ping");
            request.setGzip(false);
            // The request names push.example but reaches the local proxy, which must see the full
            // URL.
            assertEquals("ok", new String(Tools.inputStreamToBytes(new HttpEngine(app, 5000).executeHttpRequest(request))));
            assertEquals("http://push.example/ping", asked[0]);
        } finally {
            proxy.stop(0);
        }

        assertTrue(DeviceInfo.getInstance().isNetworkAvaible(app));
        // A disconnected mobile network alone makes the network unavailable; once mobile is
        // removed, a connected Wi-Fi makes it available again.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(DeviceInfo.getInstance().isNetworkAvaible(app));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(DeviceInfo.getInstance().isNetworkAvaible(app));
    }

    @Test
    public void aRedirectWithABodyFreesItsConnection() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request gets a 302 with a five-byte body.
            exchange.getResponseHeaders().add("Location", "http://127.0.0.1/next");
            exchange.sendResponseHeaders(302, 5);
            exchange.getResponseBody().write("moved".getBytes());
            exchange.close();
        });
        server.start();
        try {
            HttpRequestData request = new HttpRequestData();
            request.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/old");
            request.setGzip(false);
            HttpEngine engine = new HttpEngine(app, 5000);
            // Three rounds on one engine check that each redirect frees its connection; each
            // answer must contain a result of 1.
            for (int i = 0; i < 3; i++) {
                assertTrue(new String(Tools.inputStreamToBytes(engine.executeHttpRequest(request))).contains("<result>1</result>"));
            }
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anEmptyIdFileGivesARandomDeviceIdAndAShortKeyWordEncodesNothing() throws Exception {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // With this MAC and an empty imei file, the device ID is expected to be 33 characters
        // long.
        shadowOf(wifi).setMacAddress("00:00:00:00:00:00");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // External storage when mounted, otherwise the app's files dir.
        File dir = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : app.getFilesDir(), "ntes_caipiao");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        assertTrue(new File(dir, "imei").createNewFile());
        assertEquals(33, new DeviceInfo().getDeviceId(app).length());

        // A key word this short gives the empty string.
        assertEquals("", Tools.encode("a=1", "short"));
    }

    @Test
    public void toastsTimeLabelsAndFileProperties() throws Exception {
        AlertMessage.show(app, "saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // customed makes show build a TextView toast; false as the third argument gives
        // LENGTH_SHORT, and the static flag is reset at once.
        AlertMessage.customed = true;
        AlertMessage.show(app, "custom", false);
        AlertMessage.customed = false;
        assertEquals("custom", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        // Week numbers start at 1 for Sunday.
        assertEquals("周日", TimeUtils.getCNLabelOfWeek(1));
        assertEquals("周一", TimeUtils.getCNLabelOfWeek(2));
        // 2000 gives month and day only, while 2999 gives yy.MM.dd.
        assertEquals("05月06日", TimeUtils.parseReleaseTime("2000-05-06"));
        assertEquals("99.05.06", TimeUtils.parseReleaseTime("2999-05-06"));
        // A two-digit year 00 reads as 2000; today's date must give the this-week label.
        assertEquals("2000年5月上映", TimeUtils.getReleaseDateInList("00-05-06"));
        assertTrue(TimeUtils.getReleaseDateInList(new SimpleDateFormat("yy-MM-dd").format(new Date())).startsWith("本周"));

        File dir = new File(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : app.getFilesDir(), "ntespush");
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // A value committed is read back by a new instance, both for an existing file and where
        // none was created.
        assertTrue(new File(dir, "push.properties").createNewFile());
        FileProperties properties = new FileProperties(app, "push.properties");
        properties.setProperty("lastId", "42");
        properties.commit();
        assertEquals("42", new FileProperties(app, "push.properties").getProperty("lastId"));
        FileProperties noFile = new FileProperties(app, "none.properties");
        noFile.setProperty("lastId", "42");
        noFile.commit();
        assertEquals("42", new FileProperties(app, "none.properties").getProperty("lastId"));
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheLauncher() {
        // NotificationUtil takes its context from AppContext.
        AppContext.getInstance().setContext(app);
        // Two notifications are expected: id 7 for the first message and id 0 for the one with the
        // non-numeric id x, so the message with empty text is not shown.
        NotificationUtil.generateNotification(new PushMessage[] {
                new PushMessage("7", "Event", "A new event starts", "http://event", null),
                new PushMessage("8", "Empty", "", null, null),
                new PushMessage("x", "Other", "No numeric id", null, null)});
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("A new event starts", notification.tickerText);
        // The content intent must open AndroidActivity with push set to true and the message URL
        // as extras.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AndroidActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(opens.getBooleanExtra("push", false));
        assertEquals("http://event", opens.getStringExtra("url"));
        assertEquals("No numeric id", shadowOf(manager).getNotification(0).tickerText);
        assertFalse(shadowOf(notification.contentIntent).isCanceled());
    }
}
