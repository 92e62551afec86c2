package com.qiyukf.unicorn.api.msg;

// The sending state of a message.
public enum MsgStatusEnum {
    sending, success, fail
}
