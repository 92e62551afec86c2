/*
 * Installs a default uncaught-exception handler that wraps whichever handler was set before, and
 * captures the given Context for the package name.
 */
package com.qiyukf.unicorn.i;

import android.content.Context;
import android.util.Log;

public final class c {
    // Logs crashes whose stack trace mentions com.qiyukf, then passes them to the previous handler.
    public static void a(final Context context) {
        // Read before the replacement is installed, so every crash is still passed on to the
        // earlier handler.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // A failure while formatting or recording the trace is swallowed so that the crash
                // still reaches the earlier handler.
                try {
                    String err = Log.getStackTraceString(e);
                    if (err.contains("com.qiyukf")) {
                        com.qiyukf.nimlib.g.a.b("APP", "************* crash *************\n" +
                                "** Thread: " + context.getPackageName() + "/" + t.getName() + " **", e);
                    }
                } catch (Throwable ignore) {
                }
                defaultHandler.uncaughtException(t, e);
            }
        });
    }
}
