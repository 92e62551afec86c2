/*
 * Collects device details through Android system services: identifiers from TelephonyManager and
 * WifiManager, the SIM operator codes, the model string, display density and resolution, and the
 * OpenGL ES major version. IMEI, IMSI, MAC address and model are stored in static fields after the
 * first lookup that returns a non-null value, so later calls reuse them without querying the
 * system again. The other methods query the system on every call. All methods are static.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 用于采集手机硬件信息的功能类
 */
public class DeviceInfoUtil {

    /**
     * These cached values are shared by every caller in the process. Each stays null until a
     * lookup returns a value, so a null answer is queried again on the next call.
     */
    private static String deviceMac = null;

    private static String deviceModel = null;

    private static String deviceImei = null;

    private static String deviceImsi = null;

    /**
     * 获取当前设备的IMEI
     *
     * @return
     */
    public static String getIMEICode(Context context) {
        // A null cache means either the ID was never queried or the last query returned null. In
        // both cases TelephonyManager is asked again.
        if (deviceImei == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceImei = telephonyManager.getDeviceId();
        }
        // Callers always get an empty string instead of null from this method, but the empty
        // string is not cached.
        return deviceImei == null ? "" : deviceImei;
    }

    /**
     * 获取当前设备的IMSI
     *
     * @return
     */
    public static String getIMSICode(Context context) {
        if (deviceImsi == null) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceImsi = telephonyManager.getSubscriberId();
        }
        // Unlike getIMEICode, a null subscriber ID reaches the caller as null.
        return deviceImsi;
    }

    /**
     * 获取当前设备的mac地址
     *
     * @return
     */
    public static String getMACAddress(Context context) {
        if (deviceMac == null) {
            try {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                // Any exception during the lookup is printed and swallowed. The cache then stays
                // null, so the next call tries again.
                deviceMac = info.getMacAddress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceMac;

    }

    /**
     * 获取当前设备的MCC 和MNC
     *
     * @return
     */
    public static String[] getMCCAndMNC(Context context) {
        String[] mccAndmnc = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String simOperator = telephonyManager.getSimOperator();// 获取移动运营商代号
            if (simOperator != null && !"".equalsIgnoreCase(simOperator)) {
                mccAndmnc = new String[2];
                // The first three characters are the MCC and the rest is the MNC, so "31026" gives
                // {"310", "26"}. A missing telephony service or a null or empty operator string
                // returns null instead of an array.
                mccAndmnc[0] = simOperator.substring(0, 3);
                mccAndmnc[1] = simOperator.substring(3, simOperator.length());
            }
        }
        return mccAndmnc;

    }

    /*
    * 得到主版本号，  小数点前端的版本
    */
    private static int getMajorVersion(int intVer) {
        // The major number is packed in the upper 16 bits and the minor in the lower 16, so
        // 0x00030001 masks and shifts to 3.
        return (intVer & 0xffff0000) >> 16;
    }

    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getPhoneStyle(Context context) {
        if (deviceModel == null) {
            // The Context argument is not used. The value comes from the static Build.MODEL.
            deviceModel = android.os.Build.MODEL;
        }
        return deviceModel;
    }

    public static float getScreenDpi(Context context) {
        // This returns the logical density scale factor, not a dpi count: 1.0 stands for 160 dpi,
        // so a 480 dpi screen yields 3.0.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取手机的分辨率
     *
     * @return
     */
    public static String getScreenPixels(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width and height follow the current orientation, for example "1080x1920" in portrait.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * 获取设备支持的OpenGL ES主版本号，未找到时返回1
     **/
    public static int getVersionFromPackageManager(Context context) {
        int version = 1;
        PackageManager packageManager = context.getPackageManager();
        FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
        if (featureInfos != null && featureInfos.length > 0) {
            for (FeatureInfo featureInfo : featureInfos) {
                // Null feature name means this feature is the open gl es version feature.
                if (featureInfo.name == null) {
                    // Only the first nameless feature is checked. If its reqGlEsVersion is
                    // undefined, or no such feature exists, the default of 1 is returned.
                    if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED) {
                        version = getMajorVersion(featureInfo.reqGlEsVersion);
                    }
                    return version;
                }
            }
        }
        return version;
    }
}
