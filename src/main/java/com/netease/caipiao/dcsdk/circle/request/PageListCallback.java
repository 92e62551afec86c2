/*
 * Receives the reply to a page-list request and, only when the body parses and its result code is
 * "100", stores the returned page names in Sprite and turns page config back on.
 */
package com.netease.caipiao.dcsdk.circle.request;

import com.netease.caipiao.dcsdk.Sprite;
import com.netease.caipiao.dcsdk.circle.request.response.PagesGetResponse;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class PageListCallback implements Callback {
    final PageListRequest request;

    PageListCallback(PageListRequest request) {
        this.request = request;
    }

    /**
     * Network failures are ignored, so page config stays off, as requestPages left it.
     */
    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response == null || response.body() == null)
            return;

        PagesGetResponse res = PagesGetResponse.parseFromJson(response.body().string());
        if (res == null || !"100".equals(res.getResultCode()))
            return;

        Sprite.getInstance().setPageNames(res.getDataList());
        Sprite.getInstance().setEnablePageConfig(true);
    }
}
