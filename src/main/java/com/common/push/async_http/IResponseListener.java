/*
 * Callback that receives the final BaseResponse of a request, including error and cancellation
 * results.
 */
package com.common.push.async_http;

public interface IResponseListener {
    void onRequestComplete(BaseResponse baseResponse);
}
