/*
 * Keeps one process-wide listener that holds the Activity given to init through a weak reference,
 * so that activity can still be garbage-collected.
 */
package cn.uc.paysdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 壳层的事件监听, 注册给每个插件模块, 初始化时记下当前的Activity
 */
public class SdkListener {
    private static final SdkListener sSdkListener = new SdkListener();

    private WeakReference<Activity> mActivity;

    private SdkListener() {
    }

    public static SdkListener getSdkListener() {
        return sSdkListener;
    }

    public void init(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }
}
