package com.qiyukf.nimlib.sdk.msg;

import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/** Stand-in for the Qiyu IM SDK's builder of messages to send (outside code). */
public final class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, int sessionType, String text) {
        return new IMMessage(sessionId, sessionType, text, null, false);
    }

    public static IMMessage createCustomMessage(String sessionId, int sessionType, Serializable attachment) {
        return new IMMessage(sessionId, sessionType, null, attachment, false);
    }
}
