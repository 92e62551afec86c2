package com.netease.caipiao.dcsdk.log;

import android.util.Log;

import com.netease.caipiao.dcsdk.circle.CircleControl;

/** The SDK's debug log: written to logcat, and to the circle log while it records, when switched on. */
public class Logger {
    private static volatile boolean debugSwitchOn = false;

    public static void setDebugSwitchOn(boolean on) {
        debugSwitchOn = on;
    }

    public static void debug(String tag, String format, Object... args) {
        if (debugSwitchOn) {
            String message = String.format(format, args);
            Log.d(tag, message);
            CircleControl.record(tag + ": " + message);
        }
    }
}
