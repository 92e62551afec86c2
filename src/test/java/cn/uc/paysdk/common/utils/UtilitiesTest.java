/*
 * Checks, block by block, the rules of the utility classes that plug-ins call: cache expiry, file
 * copy, move and delete, package lookups, device and memory readings fed by Robolectric shadows,
 * the per-thread trace store that a fatal log carries, WML redirect parsing and signal levels.
 * Each block sets up its own files under the activity's files dir or its own shadow state. The
 * trace store is static and each dump empties it, so the second test dumps once before it counts.
 */
package cn.uc.paysdk.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.uc.paysdk.PaySdkTests;
import cn.uc.paysdk.common.cache.DataCacheManager;
import cn.uc.paysdk.common.net.WmlUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.log.utils.LogUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {

    @Test
    public void theRulesOfTheUtilitiesThePlugInsCall() throws Exception {
        Activity activity = PaySdkTests.activity();

        // Capacity 10; a positive TTL keeps the entry readable, a negative one makes it expire at
        // once.
        DataCacheManager cache = new DataCacheManager(10);
        cache.set("order", "o1", 60);
        cache.set("token", "t1", -1);
        assertEquals("o1", cache.getString("order"));
        // The expired entry is still found here, but once getString has met it, getNotCareExpire
        // no longer finds it, so the order of these three reads matters.
        assertNotNull(cache.getNotCareExpire("token"));
        assertNull(cache.getString("token"));
        assertNull(cache.getNotCareExpire("token"));

        File dir = new File(activity.getFilesDir(), "a/b");
        dir.mkdirs();
        File file = new File(dir, "f.txt");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        // Expected MD5 hex digest of the three bytes written above.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", FileUtil.fileToMD5(file.getPath()));
        assertEquals("YWJj", FileUtil.readbyteFiletoString(file.getPath()));
        File moved = new File(activity.getFilesDir(), "c/f.txt");
        // The target's parent c does not exist yet; the move must still succeed.
        assertTrue(FileUtil.moveFile(file.getPath(), moved.getPath()));
        assertEquals("abc", FileUtil.readFile2String(moved.getPath()));
        // a still holds the empty b after the move, so delete must remove a folder together with
        // its contents.
        FileUtil.delete(new File(activity.getFilesDir(), "a").getPath());
        assertFalse(new File(activity.getFilesDir(), "a").exists());
        // Read from a file in the test assets.
        assertEquals("4.9.5.4", FileUtil.getVersionFromAssetsFile(activity));

        assertTrue(PackageUtil.isPackageInstalled(activity, activity.getPackageName()));
        // A package constant that is not installed gives false, and its version name comes back as
        // the string -1.
        assertFalse(PackageUtil.isPackageInstalled(activity, PackageUtil.WEIXIN_PACKAGE_NAME));
        assertEquals("1.0.0", PackageUtil.getPackageVersionName(activity, activity.getPackageName()));
        assertEquals("-1", PackageUtil.getPackageVersionName(activity, PackageUtil.ALIPAY_APP_PKG_NAME));
        assertEquals(1, PackageUtil.getPackageVersionCode(activity));
        // The name expected under Robolectric when no top activity is found.
        assertEquals("unKnown", PackageUtil.getTopActivity(activity));

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Operator 46001 splits after three digits into MCC 460 and MNC 01.
        shadowOf(telephony).setSimOperator("46001");
        assertArrayEquals(new String[] {"460", "01"}, DeviceInfoUtil.getMCCAndMNC(activity));

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 MB in bytes: divided by 1024 twice this gives 300, shown with the MB suffix.
        memory.availMem = 300L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals("300MB", RuntimeSystemUtils.getSysRamFreeMemSize(activity));
        // Only the format is fixed: digits, a dot and two decimals.
        assertTrue(RuntimeSystemUtils.readCpuUsageRate().matches("[0-9]+\\.[0-9]{2}"));

        OpInfo op = new OpInfo();
        op.setFunc("pay");
        // The trace registered under thread name main must appear in the fatal log's runtime
        // section.
        OpInfo.add("main", op);
        Logger.f("fatal", "PayActivity", "crash", false, "123");
        File fatal = new File(Logger.getContext().getInternalLogPath(), LogUtil.generateLogFileName(4));
        // The first stored line is decoded back to JSON before its runtime.trace array is read.
        String log = LogContext.M9_LOG_ENCODER.nativeDecodeLog(LogUtil.readLog(Files.newInputStream(fatal.toPath())).getString(0));
        JSONObject trace = new JSONObject(log).getJSONObject("runtime").getJSONArray("trace").getJSONObject(0);
        assertEquals("main", trace.getString("tname"));
        assertEquals("pay", trace.getJSONArray("traces").getJSONObject(0).getString("func"));
        // Writing the fatal log consumed the trace, so a second dump is empty, and the SEND flag
        // stays false.
        assertEquals(0, OpInfo.dumpTrace().length());
        assertFalse(TraceRecord.SEND);

        // The href is HTML-escaped (&amp;) and follows a CRLF; the parser must unescape it.
        String wml = "<wml><onevent type=\"onenterforward\">\r\n<go href=\"http://pay.example/go?a=1&amp;b=2\"></go></onevent></wml>";
        assertEquals("http://pay.example/go?a=1&b=2", WmlUtil.parseGameRedirectUrl(wml));
        // Only an http URL counts; with ftp the result is the empty string.
        assertEquals("", WmlUtil.parseGameRedirectUrl(wml.replace("http:", "ftp:")));
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        // Without a WML Content-Type header the redirect is not taken from the body.
        assertEquals("", WmlUtil.getWmlRedirectURL(wml, response, ""));
        response.setHeader("Content-Type", "text/vnd.wap.wml; charset=utf-8");
        // A Content-Type with a charset suffix still counts as WML.
        assertEquals("http://pay.example/go?a=1&b=2", WmlUtil.getWmlRedirectURL(wml, response, ""));

        TeleSignalStrengthUtils.startListen(activity);
        // Listening starts before the strength is set so the change is seen; an RSSI of -105 in a
        // GSM cell must map to the poor level.
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Arrays.asList(
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(-105).build())).build());
        assertEquals(TeleSignalStrengthUtils.SIGNAL_STRENGTH_POOR, TeleSignalStrengthUtils.getSignalLevel());
        TeleSignalStrengthUtils.stopListen(activity);
    }

    @Test
    public void aNewFileIsWrittenAndEveryThreadsTraceIsDumped() throws Exception {
        // writeFile must create a file that did not exist before.
        File file = new File(PaySdkTests.activity().getFilesDir(), "new.txt");
        assertTrue(FileUtil.writeFile(file, "abc".getBytes("UTF-8")));
        assertEquals("abc", FileUtil.readFile2String(file.getPath()));

        // Empties the static store of traces left by earlier code.
        OpInfo.dumpTrace();
        OpInfo.add("main", new OpInfo());
        OpInfo.add("pay", new OpInfo());
        JSONArray traces = OpInfo.dumpTrace();
        // One entry per thread name registered, and the dump empties the store.
        assertEquals(2, traces.length());
        assertEquals(0, OpInfo.dumpTrace().length());
    }
}
