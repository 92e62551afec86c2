package com.qiyukf.nimlib.sdk;

/** Stand-in for the Qiyu IM SDK's request callback (outside code): the server's code and result. */
public abstract class RequestCallbackWrapper {
    public abstract void onResult(int code, Object result, Throwable exception);
}
