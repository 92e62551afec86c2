package com.netease.caipiao.dcsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Captures an activity or a view into a bitmap, and runs the SDK's work off the main thread. */
public class ScreenCapture {
    private static final ScreenCapture INSTANCE = new ScreenCapture();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ScreenCapture getInstance() {
        return INSTANCE;
    }

    public Bitmap capture(Activity activity) {
        return captureActivity(activity);
    }

    public Bitmap captureActivity(Activity activity) {
        return captureView(activity.getWindow().getDecorView());
    }

    /** The view as drawn now, or null when it is missing or has no size. */
    public Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }
}
