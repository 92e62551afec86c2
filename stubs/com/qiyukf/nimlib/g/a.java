package com.qiyukf.nimlib.g;

import android.util.Log;

/** Stand-in for the Qiyu IM SDK's log (outside code): writes to the Android log. */
public final class a {
    public static void b(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
