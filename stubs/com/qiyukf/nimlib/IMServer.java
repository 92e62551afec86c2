package com.qiyukf.nimlib;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain stand-in for Qiyu's customer-service IM server (not rebuilt here). It keeps each message
 * sent and answers it on the main thread with code 200, or the code a test set; it holds each
 * session's status (0 until a test sets it; 1 is a session with the bot); it hands out the messages
 * it pushes, and tells the observers when a message has changed.
 */
public final class IMServer {
    private static int answer = 200;
    private static final Map<String, Integer> statuses = new HashMap<>();
    private static final List<IMMessage> sent = new ArrayList<>();
    private static final DataSetObservable changes = new DataSetObservable();

    public static IMMessage receive(String sessionId, Serializable attachment) {
        return new IMMessage(sessionId, 0, null, attachment, true);
    }

    public static void send(IMMessage message, final RequestCallbackWrapper callback) {
        sent.add(message);
        final int code = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(code, null, null);
                }
            }
        });
    }

    public static int getSessionStatus(String sessionId) {
        Integer status = statuses.get(sessionId);
        return status == null ? 0 : status;
    }

    public static void updateMessage(IMMessage message) {
        changes.notifyChanged();
    }

    public static void observe(DataSetObserver observer) {
        changes.registerObserver(observer);
    }

    public static void setAnswer(int code) {
        answer = code;
    }

    public static void setSessionStatus(String sessionId, int status) {
        statuses.put(sessionId, status);
    }

    public static List<IMMessage> getSent() {
        return sent;
    }

    public static void reset() {
        answer = 200;
        statuses.clear();
        sent.clear();
        changes.unregisterAll();
    }
}
