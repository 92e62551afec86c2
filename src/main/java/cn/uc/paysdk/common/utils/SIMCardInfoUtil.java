/*
 * Reads the SIM serial number and the stored line number directly from TelephonyManager on every
 * call, with no caching.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SIMCardInfoUtil {

    /** SIM卡序列号(ICCID) */
    public static String getSN(Context context) {
        // The platform requires the phone-state permission for these calls and may return null,
        // for example when no SIM is present.
        return getTelephonyManager(context).getSimSerialNumber();
    }

    /** 本机号码 */
    public static String getNativePhoneNumber(Context context) {
        return getTelephonyManager(context).getLine1Number();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
