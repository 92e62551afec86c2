/*
 * Runs one HTTP request as an AsyncTaskEx. StartRequest stores the listener, builds the request
 * with createSendData and executes it. doInBackground opens the stream through HttpEngine, hands
 * it to the parser from createParser, and maps each network exception to a BaseResponse carrying
 * an error code. onPostExecute delivers the result to the listener. On cancellation the listener
 * receives ERR_CODE_USER_CANCEL, is then dropped, and the engine is aborted. The httpEngine field
 * is shared between the background thread and onCancelled so that a request still in flight can be
 * aborted.
 */
package com.common.push.async_http;

import android.os.Handler;
import android.os.Message;

import com.common.push.Log.AppLog;
import com.common.push.net.HttpEngine;
import com.common.push.net.HttpRequestData;
import com.common.push.net.NetworkErrorException;
import com.common.push.net.NetworkTimeoutException;
import com.common.push.net.ServerErrorException;
import com.common.push.util.Tools;
import com.netease.game.common.context.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public abstract class AbstractRequester extends AsyncTaskEx<HttpRequestData, Integer, BaseResponse> {
    IResponseListener listener = null;
    IResponseProgressListener progressListener;
    /**
     * Response length as reported by HttpEngine; it stays -1 until a request gets that far.
     */
    protected int length = -1;
    HttpEngine httpEngine = null;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    protected abstract AbstractParser createParser();

    protected abstract HttpRequestData createSendData();

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value is forwarded. doInBackground publishes 100 once, after a successful
        // parse.
        if (this.progressListener != null && values != null) {
            this.progressListener.onProgress(values[0]);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (this.listener != null) {
            BaseResponse result = new BaseResponse();
            result.setRetcode(BaseResponse.ERR_CODE_USER_CANCEL);
            this.listener.onRequestComplete(result);
        }
        // Clearing the listener after the cancel callback means later callbacks on this task,
        // which check for null, no longer reach it.
        this.listener = null;
        if (this.httpEngine != null) {
            this.httpEngine.abort();
        }
    }

    public boolean isRunning() {
        // PENDING also counts as running, so breakHttpTask can cancel a task that has not started
        // yet.
        return getStatus() == AsyncTaskEx.Status.RUNNING || getStatus() == AsyncTaskEx.Status.PENDING;
    }

    public void breakHttpTask() {
        if (isRunning()) {
            cancel(true);
        }
    }

    public IResponseProgressListener getProgressListener() {
        return this.progressListener;
    }

    public void setProgressListener(IResponseProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setListener(IResponseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        super.onPostExecute(result);
        if (this.listener != null) {
            this.listener.onRequestComplete(result);
        }
    }

    /**
     * Each call builds a fresh HttpEngine and replaces the field. With gzip on, an IOException
     * while wrapping the stream returns null instead of a stream.
     */
    private InputStream getInputstream(HttpRequestData data) throws NetworkTimeoutException, NetworkErrorException, ServerErrorException {
        this.httpEngine = new HttpEngine(AppContext.getInstance().getContext(), data.getTimeOut());
        if (data.isGzip()) {
            try {
                return new GZIPInputStream(this.httpEngine.executeHttpRequest(data));
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return this.httpEngine.executeHttpRequest(data);
    }

    @Override
    protected BaseResponse doInBackground(HttpRequestData... params) {
        long startTime = System.currentTimeMillis();
        BaseResponse result = null;
        AbstractParser parser = createParser();
        InputStream in = null;
        try {
            try {
                try {
                    in = getInputstream(params[0]);
                    // When the engine reports a WAP WML response, the first stream is closed and
                    // the request is sent again on a new engine through getInputstream.
                    if (this.httpEngine.isWapWML()) {
                        AppLog.error("push_log", "wml is true");
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        in = getInputstream(params[0]);
                    }
                    this.length = (int) this.httpEngine.getLength();
                    // The parsed response is stamped with HTTP 200, since reaching this line means
                    // executeHttpRequest threw no exception; its retcode is left as the parser set
                    // it.
                    result = parser.parse(in);
                    result.setHttpCode(200);
                    publishProgress(100);
                    // The engine is nulled as soon as the request finishes, so a later onCancelled
                    // has nothing to abort.
                    this.httpEngine = null;
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (ServerErrorException ex) {
                    result = new BaseResponse();
                    result.setHttpCode(ex.getHttpCode());
                    // The exception is attached only when it carries error JSON, letting callers
                    // read that body through getException.
                    if (!Tools.isEmpty(ex.getErrordJson())) {
                        result.setException(ex);
                    }
                    result.setRetcode(BaseResponse.ERR_CODE_SERVER);
                    result.setRetdesc("连接服务器错误");
                    this.httpEngine = null;
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (NetworkTimeoutException ex) {
                result = new BaseResponse();
                result.setRetcode(BaseResponse.ERR_CODE_TIMEOUT);
                result.setRetdesc("网络请求超时");
                this.httpEngine = null;
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NetworkErrorException ex) {
                result = new BaseResponse();
                result.setRetcode(BaseResponse.ERR_CODE_NET);
                result.setRetdesc("网络错误");
                this.httpEngine = null;
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Duration runs from task start to this point for every handled outcome, error results
            // included.
            long endTime = System.currentTimeMillis();
            result.setDuration(endTime - startTime);
            return result;
        } catch (Throwable th) {
            this.httpEngine = null;
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            throw th;
        }
    }

    public void StartRequest(IResponseListener listener) {
        this.listener = listener;
        HttpRequestData[] params = {createSendData()};
        try {
            // If createSendData returns null, the task never executes and the listener gets no
            // callback. Exceptions from execute are printed and swallowed.
            if (params[0] != null) {
                execute(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
