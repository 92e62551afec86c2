package com.qiyukf.nimlib.sdk.msg.model;

import com.qiyukf.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;

import java.io.Serializable;
import java.util.UUID;

/**
 * Stand-in for the Qiyu IM SDK's message (outside code): a text or an attachment in a session,
 * sent or received, with its send and attachment states.
 */
public class IMMessage implements Serializable {
    private final String uuid = UUID.randomUUID().toString();
    private final String sessionId;
    private final int sessionType;
    private final String content;
    private final Serializable attachment;
    private final boolean received;
    private MsgStatusEnum status = MsgStatusEnum.sending;
    private AttachStatusEnum attachStatus = AttachStatusEnum.def;

    public IMMessage(String sessionId, int sessionType, String content, Serializable attachment, boolean received) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.content = content;
        this.attachment = attachment;
        this.received = received;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public String getContent() {
        return content;
    }

    public Serializable getAttachment() {
        return attachment;
    }

    public boolean isReceived() {
        return received;
    }

    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    public void setAttachStatus(AttachStatusEnum attachStatus) {
        this.attachStatus = attachStatus;
    }

    public boolean isTheSame(IMMessage other) {
        return other != null && uuid.equals(other.uuid);
    }
}
