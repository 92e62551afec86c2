/*
 * Drives Logger end to end: action, mark, warning and error logs are encoded into files under the
 * internal log path and uploaded as JSON to a LocalServer on port 8080, which records each body
 * and Host value. setUp initializes the native API and CommonVars from the PaySdkTests init intent
 * and clears the upload-success flag and the DnsManager singleton so uploads start afresh;
 * tearDown stops the server. Writing and uploading run on background threads, so a test calls
 * drainLogs before it reads server.bodies or the log folder. Each upload has a type (1 for system
 * logs, 2 for actions, 3 for marks here) and a data array of items.
 */
package cn.uc.paysdk.log;

import static cn.uc.paysdk.LocalServer.drainLogs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.uc.paysdk.LocalServer;
import cn.uc.paysdk.PaySdkTests;
import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.dns.UCDNSHelper;
import cn.uc.paysdk.common.dns.houyihttpdns.DnsManager;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.log.utils.LogUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {
    private Activity activity;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        activity = PaySdkTests.activity();
        NativeApi.Initialize(activity, null, activity.getAssets(), activity.getFilesDir().getPath());
        assertNull(CommonVars.initVars(activity, PaySdkTests.initIntent().getExtras()));
        LogContext.sIsUploadSuccess = false;
        PaySdkTests.setStatic(DnsManager.class, "sInstance", null);
        server = new LocalServer(8080);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The uploads the server got once the log threads are done, by log type. */
    private Map<String, JSONObject> uploads() throws Exception {
        drainLogs();
        Map<String, JSONObject> byType = new HashMap<String, JSONObject>();
        for (String body : server.bodies) {
            JSONObject upload = new JSONObject(body);
            // A later body of the same type replaces an earlier one in the map.
            byType.put(upload.getString("type"), upload);
        }
        return byType;
    }

    private static JSONObject item(JSONObject upload) throws Exception {
        // Only the first item of the data array is read.
        return new JSONArray(upload.getString("data")).getJSONObject(0);
    }

    private String[] logFiles() {
        String[] names = new File(Logger.getContext().getInternalLogPath()).list();
        // list() gives null while the folder does not exist, so an empty array is returned
        // instead.
        return names == null ? new String[0] : names;
    }

    @Test
    public void anActionLogSentNowAndAMarkLogReachTheLogServer() throws Exception {
        // true sends the action at once; markSuccess with a duration of 40 makes a mark item.
        Logger.a("pay", "PayActivity", "clicked pay", true, "123");
        Logger.markSuccess("order", 40, "123");
        Map<String, JSONObject> uploads = uploads();
        assertEquals(2, server.bodies.size());
        JSONObject action = item(uploads.get("2"));
        assertEquals("clicked pay", action.getString("msg"));
        // clz joins the class and the tag with an underscore.
        assertEquals("PayActivity_pay", action.getString("clz"));
        // userid and the shell version come from CommonVars as set up in setUp.
        assertEquals("u1", uploads.get("2").getString("userid"));
        assertEquals("4.9.5.4", new JSONObject(uploads.get("2").getString("base")).getJSONObject("sdk").getString("shell"));
        JSONObject mark = item(uploads.get("3"));
        assertEquals("order", mark.getString("code"));
        assertEquals("success", mark.getString("status"));
        assertEquals(40, mark.getInt("duration"));
        // Uploads go to the log host on port 8080, which is why this server uses that fixed port.
        assertEquals("log.pay.example:8080", server.hosts.get(0));
        // Both were sent, so no file is left.
        assertEquals(0, logFiles().length);
    }

    @Test
    public void aFullActionLogFileIsUploadedAndKeptWhenTheServerRefusesIt() throws Exception {
        // With the server answering fail, every upload counts as refused.
        server.answer = "fail";
        for (int i = 0; i < 20; i++) {
            Logger.a("pay", "PayActivity", "step " + i, false, "123");
            drainLogs();
            // Unsent action logs collect in a file; the 20th fills it and triggers one upload
            // carrying all 20.
            assertEquals(i < 19 ? 0 : 1, server.bodies.size());
        }
        assertEquals(20, new JSONArray(uploads().get("2").getString("data")).length());
        String[] files = logFiles();
        assertEquals(1, files.length);
        // The refused file is kept, renamed with a 14-digit timestamp and an upload suffix.
        assertTrue(files[0], files[0].matches("stat_[0-9]{14}_log_upload[0-9]+"));
    }

    @Test
    public void onlyWarningsAndAboveWithAMessageAreWrittenAndASystemLogWaitsForItsSizeLimit() throws Exception {
        // Debug and info are not written, nor a warning with an empty message.
        Logger.d("pay", "PayActivity", "debug");
        Logger.i("pay", "PayActivity", "info");
        Logger.w("pay", "PayActivity", "");
        drainLogs();
        assertEquals(0, logFiles().length);
        Logger.w("pay", "PayActivity", "slow answer");
        Logger.e("pay", "PayActivity", "no answer", "123");
        drainLogs();
        // Both lines go into today's sys file, and a system log is not uploaded before the file
        // reaches its size limit, so no body is sent.
        assertEquals("sys_" + LogUtil.formatDate(new Date(), "yyyyMMdd") + "_log", logFiles()[0]);
        assertEquals(2, LogUtil.getLogCount(new File(Logger.getContext().getInternalLogPath(), logFiles()[0]).getPath()));
        assertEquals(0, server.bodies.size());
    }

    @Test
    public void withNoRoomForFilesAnActionLogGoesStraightToTheServer() throws Exception {
        ShadowStatFs.reset();
        Logger.a("pay", "PayActivity", "no room", false, "123");
        assertEquals("no room", item(uploads().get("2")).getString("msg"));
        assertEquals(0, logFiles().length);
    }

    @Test
    public void historyLogsPastTheStorageDaysAreDeletedAndThoseBeforeTodayUploaded() throws Exception {
        Logger.w("pay", "PayActivity", "slow answer");
        drainLogs();
        File today = new File(Logger.getContext().getInternalLogPath(), LogUtil.generateLogFileName(1));
        File dir = new File(activity.getFilesDir(), "history_logs");
        dir.mkdirs();
        // One day in milliseconds, used to name a file for yesterday and one from eight days ago.
        long day = 24 * 60 * 60 * 1000L;
        File yesterday = new File(dir, "sys_" + LogUtil.formatDate(new Date(System.currentTimeMillis() - day), "yyyyMMdd") + "_log");
        File old = new File(dir, "sys_" + LogUtil.formatDate(new Date(System.currentTimeMillis() - 8 * day), "yyyyMMdd") + "_log");
        Files.copy(today.toPath(), yesterday.toPath());
        Files.copy(today.toPath(), old.toPath());
        // Today's file is moved as well, so the history folder holds three files with the same
        // line.
        Files.move(today.toPath(), new File(dir, today.getName()).toPath());
        // Init on that folder deletes the eight-day-old file, uploads yesterday's and removes it
        // once sent, and keeps today's.
        Logger.init("history_logs");
        JSONObject upload = uploads().get("1");
        assertEquals(1, server.bodies.size());
        assertEquals("slow answer", item(upload).getString("msg"));
        assertEquals("warning", item(upload).getString("level"));
        assertArrayEquals(new String[] {today.getName()}, dir.list());
    }

    @Test
    public void aLogLineStoredInTheOldEncodingIsStillUploaded() throws Exception {
        File file = new File(activity.getFilesDir(), "sys_20190101_log");
        // Stored with the old key; the upload still decodes and sends it, then deletes the file.
        LogUtil.writeLog(file.getPath(), SecurityUtil.encodeM9("{\"class\":\"PayActivity_pay\",\"msg\":\"old line\",\"level\":3}",
                SecurityUtil.M9_SECRET_KEY_OLD));
        assertTrue(LogUtil.uploadLogFile(file.getPath(), true));
        assertEquals("old line", item(uploads().get("1")).getString("msg"));
        assertFalse(file.exists());
    }

    @Test
    public void pastTheMostLogFilesTheOldestAreDeleted() throws Exception {
        File dir = new File(Logger.getContext().getInternalLogPath());
        dir.mkdirs();
        // 32 empty files alternating stat and sys, named for the 1st to the 32nd.
        for (int i = 1; i <= 32; i++) {
            new File(dir, (i % 2 == 0 ? "sys" : "stat") + String.format("_201901%02d_log", i)).createNewFile();
        }
        // Only 30 are kept: the two earliest, stat on the 1st and sys on the 2nd, are deleted.
        HistoryLogCtrl.checkLogCount(Logger.getContext());
        assertEquals(30, logFiles().length);
        assertFalse(new File(dir, "stat_20190101_log").exists() || new File(dir, "sys_20190102_log").exists());
    }

    @Test
    public void anIpThatFailsToTakeALogIsMarkedUnusableAndTheUnsentFilesKept() throws Exception {
        Logger.a("pay", "PayActivity", "sent", true, "123");
        drainLogs();
        // With the server stopped, the sends that follow fail.
        server.stop();
        Logger.a("pay", "PayActivity", "clicked pay", true, "123");
        Logger.markSuccess("order", "123");
        drainLogs();
        assertTrue(logFiles()[0], logFiles()[0].matches("stat_[0-9]{14}_log_upload[0-9]+")); // the action log, unsent
        // Both log hosts now resolve to null and the collector host is flagged; the flag is
        // static, so it is cleared for later tests.
        assertNull(UCDNSHelper.requestUCDNSForIP("collector.example"));
        assertNull(UCDNSHelper.requestUCDNSForIP("upload.service.example"));
        assertTrue(UCDNSHelper.needUserIp("collector.example"));
        UCDNSHelper.setNeedUserIp("collector.example", false);
    }
}
