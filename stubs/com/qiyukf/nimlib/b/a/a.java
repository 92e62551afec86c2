package com.qiyukf.nimlib.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Qiyu IM SDK's handler source (outside code): the main thread's handler, and one
 * worker thread per name, started the first time it is asked for.
 */
public final class a {
    private static final a instance = new a();
    private final Map<String, Handler> workers = new HashMap<>();

    public static Handler a(Context context) {
        return new Handler(Looper.getMainLooper());
    }

    public static a a() {
        return instance;
    }

    public synchronized Handler a(String name) {
        Handler handler = workers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            workers.put(name, handler);
        }
        return handler;
    }
}
