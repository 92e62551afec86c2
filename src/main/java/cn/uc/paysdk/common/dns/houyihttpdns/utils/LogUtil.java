/*
 * Writes debug messages to logcat only while CommonVars.debugMode is on; a null message prints as
 * "null".
 */
package cn.uc.paysdk.common.dns.houyihttpdns.utils;

import android.util.Log;

import cn.uc.paysdk.common.CommonVars;

public class LogUtil {

    public static void d(String tag, String msg) {
        if (CommonVars.debugMode) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
