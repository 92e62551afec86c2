/*
 * Lets a plugin register one listener that receives typed Activity events.
 */
package cn.uc.paysdk.face;

import android.os.Bundle;

import cn.uc.paysdk.face.listener.CallbackListener;

/**
 * 由插件控制的Activity, 插件通过它接收Activity的生命周期事件
 */
public interface IActivityControl {
    void setListener(CallbackListener<Boolean, Bundle> listener);
}
