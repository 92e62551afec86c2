/*
 * Reads the active connection's state and subtype and the Wi-Fi signal strength, returning neutral
 * values instead of null when the system has no answer. getActiveNetworkInfo is package-private
 * and is also used by APNUtil.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetWorkInfoUtil {

    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is missing or no network is active; all callers in
        // this class and in APNUtil check for it.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailableAndConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return 网络子类型名(如 LTE), wifi 时为 WIFI, 无网络时为空串
     */
    public static String getSubTypeName(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        String name = info.getSubtypeName();
        return name == null ? "" : name;
    }

    /**
     * @return wifi 信号强度(dBm)
     */
    public static int getRssi(Context context) {
        // Returns 0 when the Wi-Fi service or its connection info is missing, so 0 means there is
        // no reading.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? 0 : info.getRssi();
    }
}
