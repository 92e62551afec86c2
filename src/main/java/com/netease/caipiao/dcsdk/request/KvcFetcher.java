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
    static volatile boolean sending = false;

    public static void startFetch() {
        if (!sending) {
            String channelId;
            int versionCode;
            versionCode = AndroidVersionHelper.getVersionCode(Sprite.getInstance().getApplicationContext());
            channelId = Sprite.getInstance().getAppKey();
            RequestParams2 params = new RequestParams2(channelId, Integer.toString(versionCode),
                    Integer.toString(Build.VERSION.SDK_INT));
            params.setSessionId(Sprite.getInstance().getSessionId())
                    .setDeviceId(Sprite.getInstance().getDeviceId())
                    .setClientTime(String.valueOf(System.currentTimeMillis()));

            KvcFetcher kvcRequest = new KvcFetcher(params);
            sending = true;
            kvcRequest.fetch(new FetchFinishCallback());
        }
    }

    public static final class RequestParams2 {
        private final String appKey;
        private final String appVersion;
        private final String systemVersion;
        private String sessionId = "";
        private String deviceId = "";
        private String clientTime = "";

        public RequestParams2(String appKey, String appVersion, String systemVersion) {
            this.appKey = appKey;
            this.appVersion = appVersion;
            this.systemVersion = systemVersion;
        }

        RequestParams2 setSessionId(String sessionId) {
            if (!TextUtils.isEmpty(sessionId)) {
                this.sessionId = sessionId;
            }
            return this;
        }

        RequestParams2 setDeviceId(String deviceId) {
            if (!TextUtils.isEmpty(deviceId)) {
                this.deviceId = deviceId;
            }
            return this;
        }

        RequestParams2 setClientTime(String clientTime) {
            if (!TextUtils.isEmpty(clientTime)) {
                this.clientTime = clientTime;
            }
            return this;
        }
    }

    public KvcFetcher(RequestParams2 requestParams) {
        this.appKey = requestParams.appKey;
        this.appVersion = requestParams.appVersion;
        this.systemVersion = requestParams.systemVersion;
        this.sessionId = requestParams.sessionId;
        this.deviceId = requestParams.deviceId;
        this.clientTime = requestParams.clientTime;
    }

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
        Sprite.getInstance().getOkHttpClient().newCall(request).enqueue(new ResponseHandler(KvcFetcher.this, callback));

        return true;
    }

    public interface KvcCallback extends ResultCallback {
    }

}
