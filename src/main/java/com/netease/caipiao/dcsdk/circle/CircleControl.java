/*
 * Buffers SDK log lines while recording is on and posts a snapshot of them to the server's
 * /log/upload endpoint. A null buffer means recording is off, and every access to it is
 * synchronized on the class.
 */
package com.netease.caipiao.dcsdk.circle;

import com.netease.caipiao.dcsdk.ScreenCapture;
import com.netease.caipiao.dcsdk.Sprite;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;

/** Records the SDK log while the floating menu's log mode is on, and uploads it. */
public class CircleControl {
    private static StringBuilder log;

    public static synchronized void startLog() {
        // A second startLog keeps the text already recorded.
        if (log == null) {
            log = new StringBuilder();
        }
    }

    public static synchronized void stopLog() {
        log = null;
    }

    public static synchronized void record(String line) {
        if (log != null) {
            log.append(line).append('\n');
        }
    }

    public static void uploadLog() {
        final String text;
        synchronized (CircleControl.class) {
            if (log == null) {
                return;
            }
            // Copied under the lock, so later records or a stopLog can't change what gets sent.
            text = log.toString();
        }
        ScreenCapture.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody body = new FormBody.Builder()
                        .add("app", Sprite.getInstance().getAppKey())
                        .add("os", "android")
                        .add("log", text)
                        .build();
                Request request = new Request.Builder().url(Sprite.getInstance().getServerUrl() + "/log/upload").post(body).build();
                try {
                    // The response is closed unread and IO errors are dropped, so the caller never
                    // learns the outcome.
                    Sprite.getInstance().getOkHttpClient().newCall(request).execute().close();
                } catch (IOException ignored) {
                }
            }
        });
    }
}
