/*
 * Reports the active network's access point name and the system default proxy, using
 * NetWorkInfoUtil.getActiveNetworkInfo; needSetProxy combines the network type with the proxy
 * host.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 接入点信息: 名称, 以及移动网络(如cmwap)下的代理
 */
public class APNUtil {

    /**
     * Available means the system considers a connection possible, not that one is established;
     * NetWorkInfoUtil.isNetworkAvailableAndConnected tests the latter.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = NetWorkInfoUtil.getActiveNetworkInfo(context);
        return info != null && info.isAvailable();
    }

    /**
     * @return 接入点名称(小写), wifi 时为 wifi, 无网络时为空串
     */
    public static String getApnName(Context context) {
        NetworkInfo info = NetWorkInfoUtil.getActiveNetworkInfo(context);
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        // Locale.US keeps lower-casing independent of the device locale, so "CMWAP" becomes
        // "cmwap"; missing extra info gives "".
        return apn == null ? "" : apn.toLowerCase(Locale.US);
    }

    /**
     * 移动网络且接入点设有代理时需要设置代理
     */
    public static boolean needSetProxy(Context context) {
        NetworkInfo info = NetWorkInfoUtil.getActiveNetworkInfo(context);
        // A Wi-Fi network never needs a proxy here, even when a default proxy host is set.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
                && !TextUtils.isEmpty(getApnProxyIP(context));
    }

    @SuppressWarnings("deprecation")
    public static String getApnProxyIP(Context context) {
        return Proxy.getDefaultHost();
    }

    @SuppressWarnings("deprecation")
    public static int getApnPortInt(Context context) {
        return Proxy.getDefaultPort();
    }
}
