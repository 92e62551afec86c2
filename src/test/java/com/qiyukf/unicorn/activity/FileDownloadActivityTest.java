/*
 * Tests the file download screen end to end under Robolectric. A loopback HTTP server serves one
 * fixed payload, and each test builds a file message pointing at it, opens the screen through the
 * intent the app itself fires, then drives the download button. Downloads finish off the main
 * thread, so tests poll with idleUntil, which also runs what the screen posts back. Network state
 * is set per test through the connectivity shadow, and downloaded files land under a temporary
 * folder that JUnit removes afterwards.
 */
package com.qiyukf.unicorn.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.gamewin3.uc.R;
import com.qiyukf.nimlib.sdk.msg.MessageBuilder;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;
import com.qiyukf.unicorn.UnicornCore;
import com.qiyukf.unicorn.api.msg.attachment.FileAttachment;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileDownloadActivityTest {
    /**
     * Zero-filled payload whose length is both the served Content-Length and the size stored in
     * the attachment. 20000 bytes is 19.53 KiB, which the screen shows as 19.5 KB.
     */
    private static final byte[] FILE = new byte[20000];

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UnicornCore.init(app, new UnicornCore.Options());
        // Port 0 lets the system pick a free loopback port, which fileMessage reads back so every
        // URL matches the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only /report.pdf exists. Any other path gets a 404 with length -1, which tells
            // HttpServer that no body follows, so failure tests just ask for another name.
            boolean found = exchange.getRequestURI().getPath().equals("/report.pdf");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? FILE.length : -1);
            // Closing the body stream ends the exchange, and that includes the empty 404 response.
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(FILE);
                }
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Builds a message from session s1 whose URL and local path end in the same name. The path's
     * files directory is not created here. Callers pass expire 0 where the file must stay
     * downloadable, or a past time to make it expired.
     */
    private IMMessage fileMessage(String name, long expire) {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
        String path = new File(folder.getRoot(), "files/" + name).getPath();
        return MessageBuilder.createCustomMessage("s1", 0, new FileAttachment(url, name, FILE.length, path, expire));
    }

    /**
     * Calls FileDownloadActivity.start on a throwaway host and replays the intent it fired, so the
     * message reaches the screen exactly as it does in the app.
     */
    private FileDownloadActivity open(IMMessage message) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FileDownloadActivity.start(host, message);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(FileDownloadActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about five seconds, idling the main looper each
     * round so callbacks from the download thread run. The final assert fails the test if the
     * condition never held.
     */
    private static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static String text(FileDownloadActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A negative type leaves no active network. Any other value installs a connected network of
     * that ConnectivityManager type.
     */
    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void downloadsOnMobileDataAfterConfirmingThenOpensTheFile() throws Exception {
        // The shadow MIME map starts empty, so pdf is registered for the open intent to carry
        // application/pdf.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        FileDownloadActivity activity = open(fileMessage("report.pdf", 0));
        assertEquals("report.pdf", text(activity, R.id.tv_file_name));
        assertEquals("文件大小：19.5 KB", text(activity, R.id.tv_file_size));
        assertEquals(R.drawable.ysf_message_file_icon_pdf,
                shadowOf(((android.widget.ImageView) activity.findViewById(R.id.iv_file_icon)).getDrawable()).getCreatedFromResId());
        Button button = (Button) activity.findViewById(R.id.download_btn);
        assertEquals("下载", button.getText().toString());

        // This test makes no network() call, so the shadow's default active network applies. The
        // dialog it raises is the mobile data confirmation, and its positive button starts the
        // download.
        button.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前为移动网络，继续下载将消耗流量", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> button.getText().toString().equals("打开文件"));
        // Progress is counted in bytes, so a full download ends at the payload length.
        assertEquals(FILE.length, ((ProgressBar) activity.findViewById(R.id.pb_download)).getProgress());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_tips).getVisibility());
        File file = new File(folder.getRoot(), "files/report.pdf");
        assertEquals(FILE.length, Files.readAllBytes(file.toPath()).length);

        // Once the file is downloaded, the same button opens it with a view intent on its file
        // URI.
        button.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void anAacFileWithNoKnownTypeOpensAsAudio() throws Exception {
        IMMessage message = fileMessage("voice.aac", 0);
        File file = new File(((FileAttachment) message.getAttachment()).getPath());
        // The file is created in advance at the attachment path, so the button opens it instead of
        // downloading. With no aac mapping registered, the expected audio type has to come from
        // the screen itself.
        file.getParentFile().mkdirs();
        file.createNewFile();
        FileDownloadActivity activity = open(message);
        activity.findViewById(R.id.download_btn).performClick();
        assertEquals("audio/aac", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void onWifiAFailedDownloadGivesItsToastAndOffersTheDownloadAgain() throws Exception {
        // On Wi-Fi no confirmation appears and progress shows at once. The server answers
        // missing.pdf with a 404, which must end in the failure toast with the download button
        // offered again.
        network(ConnectivityManager.TYPE_WIFI);
        FileDownloadActivity activity = open(fileMessage("missing.pdf", 0));
        activity.findViewById(R.id.download_btn).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_download_progress).getVisibility());
        idleUntil(() -> "文件下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_btn).getVisibility());
        assertEquals("下载", text(activity, R.id.download_btn));
    }

    @Test
    public void anExpiredFileNoNetworkAndAMessageWithoutAFileEachGiveTheirToast() throws Exception {
        // The expiry is one second in the past, so the click gives the expired toast and disables
        // the button.
        FileDownloadActivity activity = open(fileMessage("report.pdf", System.currentTimeMillis() - 1000));
        activity.findViewById(R.id.download_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.findViewById(R.id.download_btn).isEnabled());

        // With no active network the click only toasts. No confirmation dialog is shown at any
        // point in this test.
        network(-1);
        activity = open(fileMessage("report.pdf", 0));
        activity.findViewById(R.id.download_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络不可用，无法下载", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A plain string attachment is not a FileAttachment, so the screen toasts as it starts and
        // finishes itself.
        activity = open(MessageBuilder.createCustomMessage("s1", 0, (Serializable) "not a file"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件无效", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
