/*
 * Routes SDK log calls: debug messages reach logcat only while CommonVars.debugMode is set,
 * warnings always go to Logger under its JAVA_TAG, and errors also carry CommonVars.GAME_ID.
 */
package cn.uc.paysdk.utils;

import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.Logger;

/**
 * SDK日志: 调试日志只在debug模式下输出到控制台, 警告和错误交给Logger记录
 */
public class SDKLog {

    public static void d(String tag, String msg) {
        if (CommonVars.debugMode) {
            Log.d(tag, msg);
        }
    }

    /**
     * Prefixes the code, so code 5 with "timeout" logs as "5:timeout", and still only in debug
     * mode.
     */
    public static void d(String tag, int code, String msg) {
        d(tag, code + ":" + msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(Logger.JAVA_TAG, tag, msg);
    }

    public static void w(String tag, int code, String msg) {
        Logger.w(Logger.JAVA_TAG, tag, code, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(Logger.JAVA_TAG, tag, msg, CommonVars.GAME_ID);
    }

    public static void e(String tag, int code, String msg) {
        Logger.e(Logger.JAVA_TAG, tag, code, msg, CommonVars.GAME_ID);
    }
}
