package com.qiyukf.unicorn.model.attachment.notification;

import java.io.Serializable;

// The server's notice that a session has ended.
public class SessionEndAttachment implements Serializable {
    private final long sessionId;

    public SessionEndAttachment(long sessionId) {
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }
}
