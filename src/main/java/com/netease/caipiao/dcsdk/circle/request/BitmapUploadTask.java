/*
 * Writes a bitmap as a full-quality PNG named after the page into the app's cache, hands that file
 * to ScreenshotUploader, then deletes it.
 */
package com.netease.caipiao.dcsdk.circle.request;

import android.graphics.Bitmap;

import com.netease.caipiao.dcsdk.Sprite;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a screenshot to "<page name>.png" in the cache and uploads it. */
class BitmapUploadTask implements Runnable {
    final String pageName;
    final Bitmap bitmap;
    final String parentPage;

    BitmapUploadTask(String pageName, Bitmap bitmap, String parentPage) {
        this.pageName = pageName;
        this.bitmap = bitmap;
        this.parentPage = parentPage;
    }

    @Override
    public void run() {
        File file = null;
        // A missing or recycled bitmap, or a failed write, still leads to an upload, but with a
        // null file.
        if (bitmap != null && !bitmap.isRecycled()) {
            file = new File(Sprite.getInstance().getApplicationContext().getCacheDir(), pageName + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                file = null;
            }
        }
        new ScreenshotUploader(pageName, parentPage, file).upload();
        // Removes the cache copy once upload() has returned.
        if (file != null) {
            file.delete();
        }
    }
}
