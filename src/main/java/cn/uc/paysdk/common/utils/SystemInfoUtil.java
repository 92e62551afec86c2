/*
 * Reports the device's API level as a decimal string and its Android release name, both read from
 * Build.VERSION.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Build;

public class SystemInfoUtil {

    public static String getSDKVersion(Context context) {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getSysVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
