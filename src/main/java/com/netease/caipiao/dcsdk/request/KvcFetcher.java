/*
 * Builds and sends a form-encoded POST that asks the server for KVC data, and keeps requests from
 * overlapping. startFetch gathers the app key, version code, SDK level, session id, device id and
 * current time into a RequestParams. It copies them into a KvcFetcher and calls fetch, which
 * enqueues an asynchronous OkHttp call handled by ResponseHandler. The static sending flag is
 * shared with FetchFinishCallback. It is set here just before fetch and cleared only when the
 * handler reports completion, so startFetch calls made in between do nothing.
 */
package com.netease.caipiao.dcsdk.request;

import android.os.Build;
import android.text.TextUtils;

import com.netease.caipiao.dcsdk.Sprite;
import com.netease.caipiao.dcsdk.utils.AndroidVersionHelper;

import okhttp3.FormBody;
import okhttp3.Request;

public class KvcFetcher {
    private final String appKey;
    private final String appVersion;
    private final String systemVersion;
    private String sessionId = "";
    private String deviceId = "";
    private String clientTime = "";
    /**
     * Volatile because FetchFinishCallback clears it on OkHttp's callback thread, and later
     * startFetch callers on other threads must see that reset.
     */
    static volatile boolean sending = false;

    public static void startFetch() {
        // While a previous request is still in flight the call is dropped entirely; nothing is
        // queued or retried.
        if (!sending) {
            int versionCode = AndroidVersionHelper.getVersionCode(Sprite.getInstance().getApplicationContext());
            String appKey = Sprite.getInstance().getAppKey();
            RequestParams params = new RequestParams(appKey, Integer.toString(versionCode),
                    Integer.toString(Build.VERSION.SDK_INT));
            params.setSessionId(Sprite.getInstance().getSessionId())
                    .setDeviceId(Sprite.getInstance().getDeviceId())
                    .setClientTime(String.valueOf(System.currentTimeMillis()));

            KvcFetcher fetcher = new KvcFetcher(params);
            // Set before enqueueing so the flag is already up when the request goes out; only
            // FetchFinishCallback, reached through ResponseHandler, clears it again.
            sending = true;
            fetcher.fetch(new FetchFinishCallback());
        }
    }

    /**
     * Carries the request fields into the KvcFetcher constructor. The three setters ignore null or
     * empty input, so those fields keep their empty-string default and the form never gets a null
     * value from them.
     */
    public static final class RequestParams {
        private final String appKey;
        private final String appVersion;
        private final String systemVersion;
        private String sessionId = "";
        private String deviceId = "";
        private String clientTime = "";

        public RequestParams(String appKey, String appVersion, String systemVersion) {
            this.appKey = appKey;
            this.appVersion = appVersion;
            this.systemVersion = systemVersion;
        }

        RequestParams setSessionId(String sessionId) {
            if (!TextUtils.isEmpty(sessionId)) {
                this.sessionId = sessionId;
            }
            return this;
        }

        RequestParams setDeviceId(String deviceId) {
            if (!TextUtils.isEmpty(deviceId)) {
                this.deviceId = deviceId;
            }
            return this;
        }

        RequestParams setClientTime(String clientTime) {
            if (!TextUtils.isEmpty(clientTime)) {
                this.clientTime = clientTime;
            }
            return this;
        }
    }

    /**
     * Copies every field out of the params, so later changes to that RequestParams do not reach
     * this fetcher.
     */
    public KvcFetcher(RequestParams requestParams) {
        this.appKey = requestParams.appKey;
        this.appVersion = requestParams.appVersion;
        this.systemVersion = requestParams.systemVersion;
        this.sessionId = requestParams.sessionId;
        this.deviceId = requestParams.deviceId;
        this.clientTime = requestParams.clientTime;
    }

    /**
     * Returns false without sending anything when callback is null. Otherwise it returns true as
     * soon as the call is enqueued, before any response, so true does not mean the fetch
     * succeeded.
     */
    public boolean fetch(KvcCallback callback) {
        if (callback == null)
            return false;

        FormBody formBody = new FormBody.Builder()
                .add("appKey", appKey)
                .add("appVersion", appVersion)
                .add("systemVersion", systemVersion)
                .add("sessionId", sessionId)
                .add("deviceId", deviceId)
                .add("clientTime", clientTime)
                .build();
        Request request = new Request.Builder()
                .url(Sprite.getInstance().getKvcGetUrl())
                .post(formBody)
                .build();
        // The response arrives on OkHttp's dispatcher thread; ResponseHandler must reach
        // callback.onFinished on every path, or the sending flag stays set.
        Sprite.getInstance().getOkHttpClient().newCall(request).enqueue(new ResponseHandler(this, callback));

        return true;
    }

    public interface KvcCallback extends ResultCallback {
    }

}
