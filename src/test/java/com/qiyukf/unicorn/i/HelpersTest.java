/*
 * Covers the uncaught exception handling that UnicornCore.init sets up, the toasts produced by two
 * calls on d, and an anonymous subclass of a. That subclass is expected to run one step on a named
 * worker thread and hand its result to the main thread. Each test drives the loopers by hand so
 * that posted work runs before it is checked.
 */
package com.qiyukf.unicorn.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.netease.gamewin3.uc.R;
import com.qiyukf.unicorn.UnicornCore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds an exception whose only stack frame is in the given class, so the two crashes differ
     * only in where their top frame sits.
     */
    private static Throwable crashIn(String className) {
        Throwable crash = new IllegalStateException("boom");
        crash.setStackTrace(new StackTraceElement[]{new StackTraceElement(className, "run", "X.java", 1)});
        return crash;
    }

    @Test
    public void crashLoggerLogsQiyuCrashesAndPassesEveryCrashOn() {
        // The previous default handler is restored in finally so later tests are not left with the
        // recording one.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> passedOn = new ArrayList<>();
        // This handler is installed before init, so the assertions require the handler init sets
        // up to pass every crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            UnicornCore.init(app, new UnicornCore.Options());
            Throwable ours = crashIn("com.qiyukf.unicorn.Worker");
            Throwable theirs = crashIn("org.example.Game");
            // Logs are cleared here so only output from the two crashes is counted.
            ShadowLog.clear();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("ysf"), ours);
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("game"), theirs);
            assertEquals(Arrays.asList(ours, theirs), passedOn);
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("APP");
            // Only the crash thrown from a com.qiyukf class is logged under APP, and its message
            // names the thread with the package name in front.
            assertEquals(1, logs.size());
            assertSame(ours, logs.get(0).throwable);
            assertTrue(logs.get(0).msg.contains("** Thread: com.netease.gamewin3.uc/ysf **"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void toastHelperShowsShortAndLongToasts() {
        UnicornCore.init(app, new UnicornCore.Options());
        d.a("saved");
        // The main looper is idled after each call so a toast posted there is shown before the
        // latest one is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        d.b(R.string.ysf_file_invalid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("文件无效", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void asyncTaskWorksOnItsNamedWorkerAndHandsTheResultToTheMainThread() {
        final List<String> steps = Collections.synchronizedList(new ArrayList<>());
        new a<Integer, String>(app, "ysf-test-worker") {
            @Override
            protected String a() {
                steps.add("work on " + Thread.currentThread().getName());
                return "result";
            }

            @Override
            protected void a(String result) {
                steps.add(result + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " elsewhere"));
            }
        }.a(1);
        // The named worker's looper is idled before the main looper, which gives the expected
        // order: the work step first, then the result step on main.
        shadowOf(com.qiyukf.nimlib.b.a.a.a().a("ysf-test-worker").getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("work on ysf-test-worker", "result on main"), steps);
    }
}
