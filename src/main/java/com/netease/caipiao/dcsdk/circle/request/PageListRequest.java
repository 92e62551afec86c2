/*
 * Builds a GET to the server's /view/page/list path with the app key and filter flag as query
 * parameters and sends it asynchronously, with PageListCallback handling the reply.
 */
package com.netease.caipiao.dcsdk.circle.request;

import com.netease.caipiao.dcsdk.Sprite;

import okhttp3.Request;

public class PageListRequest {
    private String appKey;
    private String query;
    private boolean filter = false;

    public static void requestPages(boolean filter) {
        // Page config is switched off first and is turned back on only by a successful reply in
        // PageListCallback.
        Sprite.getInstance().setEnablePageConfig(false);
        new PageListRequest(Sprite.getInstance().getAppKey(), filter).enqueue();
    }


    private PageListRequest(String appKey, boolean filter) {
        this.appKey = appKey;
        this.filter = filter;
        query = String.format("?%s=%s&%s=%s", "appkey", this.appKey, "filter", String.valueOf(filter));
    }

    public void enqueue() {
        Request request = new Request.Builder().url(Sprite.getInstance().getServerUrl() + "/view/page/list" + query).get().build();
        Sprite.getInstance().getOkHttpClient().newCall(request).enqueue(new PageListCallback(this));
    }
}
