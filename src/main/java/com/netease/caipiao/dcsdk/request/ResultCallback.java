/*
 * Callback that is told only whether a request succeeded.
 */
package com.netease.caipiao.dcsdk.request;

public interface ResultCallback {
    void onFinished(boolean isSuccess);
}
