package com.qiyukf.nimlib.sdk.msg.constant;

/** Stand-in for the Qiyu IM SDK's attachment states (outside code). */
public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
