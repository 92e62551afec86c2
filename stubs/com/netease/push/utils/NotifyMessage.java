package com.netease.push.utils;

/** Stand-in for NetEase's game push client (not part of this project): the message a notification shows. */
public class NotifyMessage {
    private final String title;
    private final String msg;

    public NotifyMessage(String title, String msg) {
        this.title = title;
        this.msg = msg;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }
}
