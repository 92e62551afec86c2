/*
 * Callback that receives a request's progress value; AbstractRequester publishes 100 on success.
 */
package com.common.push.async_http;

public interface IResponseProgressListener {
    void onProgress(int progress);
}
