package com.netease.caipiao.dcsdk.circle.request;

import android.graphics.Bitmap;

/** Uploads the capture of a view; the bitmap was made for the upload and is recycled after it. */
class ViewUploadTask extends BitmapUploadTask {
    ViewUploadTask(String pageName, Bitmap bitmap, String parentPage) {
        super(pageName, bitmap, parentPage);
    }

    @Override
    public void run() {
        super.run();
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
