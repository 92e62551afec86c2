/*
 * Generic typed-event callback whose return value is defined by the caller.
 */
package cn.uc.paysdk.face.listener;

/**
 * 带事件类型和数据的回调
 */
public interface CallbackListener<R, D> {
    R callback(int type, D data);
}
