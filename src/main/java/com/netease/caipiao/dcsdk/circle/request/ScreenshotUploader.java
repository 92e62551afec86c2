/*
 * Uploads page screenshots, one at a time, as a multipart form POST to the server's /img/upload
 * path. The static uploading flag gates new work: uploadBitmap and uploadView set it and hand a
 * task to ScreenCapture's executor. upload clears the flag when it ends, whether it skips,
 * succeeds or fails. A successful upload records the page name in Sprite.
 */
package com.netease.caipiao.dcsdk.circle.request;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.netease.caipiao.dcsdk.ScreenCapture;
import com.netease.caipiao.dcsdk.Sprite;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ScreenshotUploader {
    private String pageName;
    private String parentPage;
    private File file;

    /**
     * Volatile because it is read and written from more than one thread; while it is true, upload
     * requests return false without capturing or queuing anything.
     */
    private static volatile boolean uploading = false;

    /**
     * Bitmap截屏上传
     * @return true启动截屏,false截屏进行中
     */
    public static boolean uploadBitmap(String pageName, String parentPage, Bitmap bitmap) {
        if (uploading) {
            return false;
        } else {
            uploading = true;
            ScreenCapture.getInstance().execute(new BitmapUploadTask(pageName, bitmap, parentPage));
            return true;
        }
    }

    /**
     * View截屏上传
     * @return true启动截屏,false截屏进行中
     */
    public static boolean uploadView(String pageName, String parentPage, View view) {
        if (uploading) {
            return false;
        } else {
            // The view is captured on the calling thread before the flag is set and the task is
            // queued.
            Bitmap bitmap = ScreenCapture.getInstance().captureView(view);
            uploading = true;
            ScreenCapture.getInstance().execute(new ViewUploadTask(pageName, bitmap, parentPage));
            return true;
        }
    }

    ScreenshotUploader(String pageName, String parentPage, File file) {
        this.pageName = pageName;
        this.parentPage = parentPage;
        this.file = file;
    }
    public void upload() {
        // With no file or an empty page name nothing is sent, but the flag is still cleared so
        // that later uploads are not blocked.
        if (file == null || TextUtils.isEmpty(pageName)) {
            uploading = false;
            return;
        }

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("app", Sprite.getInstance().getAppKey()) // app key
                .addFormDataPart("os", "android") // os
                .addFormDataPart("version", Sprite.getInstance().getVersion()) // version
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/png"), file));

        // The parentPage part is optional; FloatingFrame's manual screenshot passes null, so it is
        // left out there.
        if (!TextUtils.isEmpty(parentPage))
            builder.addFormDataPart("parentPage", parentPage);

        MultipartBody requestBody = builder.build();

        Request request = new Request.Builder()
                .url(Sprite.getInstance().getServerUrl() + "/img/upload")
                .post(requestBody)
                .build();

        Response response = null;
        try {
            uploading = true;
            // The call runs synchronously on the current thread. Only a 2xx reply adds the page
            // name, and an IOException is swallowed.
            response = Sprite.getInstance().getOkHttpClient().newCall(request).execute();
            if (response.isSuccessful())
                Sprite.getInstance().addPageName(pageName);
        } catch (IOException ignored) {
        } finally {
            uploading = false;

            if (response != null && response.body() != null)
                response.body().close();
        }
    }
}
