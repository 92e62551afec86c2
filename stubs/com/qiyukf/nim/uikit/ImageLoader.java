package com.qiyukf.nim.uikit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.qiyukf.unicorn.api.ImageLoaderListener;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the Qiyu IM UI kit's image loader (outside code): decodes the picture at an http(s)
 * or file url on a worker thread and hands the bitmap, or the failure, to the listener on the main
 * thread.
 */
public final class ImageLoader {
    public static void a(final String url, int width, int height, final ImageLoaderListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                Throwable error = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Throwable e) {
                    error = e;
                }
                final Bitmap result = bitmap;
                final Throwable failure = result == null && error == null ? new IllegalArgumentException("not a picture: " + url) : error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            listener.onLoadComplete(result);
                        } else {
                            listener.onLoadFailed(failure);
                        }
                    }
                });
            }
        }).start();
    }
}
