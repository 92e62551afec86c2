/*
 * Helpers that each pay SDK test calls first or reuses. activity() puts the SDK's static fields
 * back to a known start and builds a host activity, writeEntry lays down a plug-in descriptor, and
 * Answer turns the SDK's callback into a value a test can wait on. Static state outlives a single
 * test in one JVM, so activity() has to run before each test, which is why the other test classes
 * call it in @Before. setStatic reaches private fields by reflection, and logs reads what
 * Robolectric's ShadowLog captured for a tag.
 */
package cn.uc.paysdk;

import android.app.Activity;
import android.content.Intent;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.dex.DexLoader;
import cn.uc.paysdk.face.commons.Response;
import cn.uc.paysdk.face.commons.SDKCallbackListener;
import cn.uc.paysdk.face.commons.SDKError;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.upgrade.SDKUpgradeCtrl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/** Shared start of the pay SDK tests: the SDK's static state reset, a host activity, room in files/. */
public class PaySdkTests {

    /** A host activity, set as the SDK's context, with 4 MB free, logs written at once. */
    public static Activity activity() throws Exception {
        // The SDK's statics outlive a test, so each one is put back here before any host exists;
        // without this a test would see the plug-in, mode or upgrade check that an earlier test
        // left.
        DexLoader.destroy();
        CommonVars.debugMode = false;
        CommonVars.SDK_VERSION = CommonVars.SDK_SHELL_VERSION;
        setStatic(SDKUpgradeCtrl.class, "isCheckUpgrade", false);
        setStatic(SDKCore.class, "sUpgradeCtrl", null);
        setStatic(SDKCore.class, "sIntegrationMode", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 1000 blocks, all free and available, of Robolectric's 4096-byte block make about 4 MB
        // under files/.
        ShadowStatFs.registerStats(activity.getFilesDir(), 1000, 1000, 1000);
        CommonVars.context = activity;
        // Each log task runs on the calling thread, so a log line exists by the time the test's
        // next assertion reads it.
        Logger.setLogExecutor(Runnable::run);
        Logger.init("shell_logs");
        return activity;
    }

    /** Writes an entry.xml of the given version whose one module answers the given commands. */
    public static void writeEntry(File dir, String version, String entryClass, String... commands) throws Exception {
        StringBuilder xml = new StringBuilder("<project ve=\"" + version + "\"><entry name=\"core\" entryjar=\"core.jar\" entryclass=\""
                + entryClass + "\"/>");
        for (String command : commands) {
            xml.append("<jarApi name=\"").append(command).append("\" entry=\"core\"/>");
        }
        // Creates the directory so the file can be written into a fresh files/ tree.
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "entry.xml"));
        out.write(xml.append("</project>").toString().getBytes("UTF-8"));
        out.close();
    }

    /**
     * Works on private fields too; Field.set unboxes a value such as the Integer 0 or the Boolean
     * false for a primitive field.
     */
    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The init extras of the pre-integration mode. */
    public static Intent initIntent() {
        // integration_mode is left unset here; SDKCoreTest adds it as 1 for the standard mode and
        // blanks user_id to see init refuse.
        return new Intent().putExtra("channel_id", "2").putExtra("game_id", "123").putExtra("user_id", "u1")
                .putExtra("game_sdk_ver", "8.0");
    }

    /**
     * Only the message text of each entry under the tag, in logging order; the list is empty when
     * nothing was logged.
     */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** A listener that keeps the answer it gets. */
    public static class Answer implements SDKCallbackListener {
        /**
         * A single count: the first answer releases await, and a later answer still overwrites
         * success and error.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Boolean rather than boolean, so null shows that no answer came before await timed out.
         */
        public Boolean success;
        public SDKError error;

        @Override
        public void onSuccessful(int type, Response result) {
            success = true;
            done.countDown();
        }

        @Override
        public void onErrorResponse(SDKError e) {
            success = false;
            error = e;
            done.countDown();
        }

        /**
         * Returns this whether or not the time-out ran out, so a test that got no answer sees
         * success null instead of an exception.
         */
        public Answer await() throws InterruptedException {
            done.await(20, TimeUnit.SECONDS);
            return this;
        }
    }
}
