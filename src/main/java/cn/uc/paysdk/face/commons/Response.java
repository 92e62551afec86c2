package cn.uc.paysdk.face.commons;

/**
 * 插件成功回调时交给调用方的结果
 */
public class Response {
}
