/*
 * Gathers device and network facts for the push code through one shared instance, which also
 * caches screen size, the last network state, a MAC address and the device ID in its fields. The
 * network calls build on one another: isWapApn asks isWifiConnected, which runs getNetworkState,
 * and only off Wi-Fi does it read the mobile APN through getApn. getDeviceId checks its field,
 * then a saved setting, and only then falls back through the telephony ID, the Wi-Fi MAC address
 * and a random string kept under the app path. Static helpers report the SDK level and external
 * storage state and space.
 */
package com.common.push.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.push.net.APN;
import com.common.push.net.Server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Random;

/**
 * 获取设备基本信息
 */

public class DeviceInfo {

    /**
     * The screen fields are set only through setScreenSize and stay 0 until it is called.
     */
    private int screenW;
    private int screenH;
    /**
     * Holds the last value computed by getNetworkState, which returns it unchanged when given a
     * null context. It starts at 0, which equals NETWORK_TYPE_WIFI.
     */
    private int networkState;
    /**
     * Set by getDeviceIdOld only when the telephony ID is rejected. It is reset to an empty string
     * when the Wi-Fi lookup fails or yields an invalid address.
     */
    private String macAddress;
    /**
     * Caches the result of getDeviceId so later calls skip the settings lookup; getDeviceIdOld
     * also writes it while it works.
     */
    private String deviceId;

    public static final int NETWORK_TYPE_WIFI = 0;
    public static final int NETWORK_TYPE_MOBILE = 1;

    /// 单例实例
    private static DeviceInfo instance = null;

    /**
     * Creates the shared instance on the first call and returns that same instance afterward, so
     * all callers share its cached fields.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    public int getScreenW() {
        return screenW;
    }

    public int getScreenH() {
        return screenH;
    }

    public void setScreenSize(int w, int h) {
        screenW = w;
        screenH = h;
    }

    /**
     * Builds an APN description for the mobile network. If the mobile network's lowercased extra
     * info contains one of the WAP constants, a fixed proxy on port 80 is used. Otherwise the
     * preferred APN row is read from the telephony content provider. With no connectivity service
     * or no mobile network info, the APN is returned as first constructed.
     */
    public APN getApn(Context ctx) {

        APN nApn = new APN();

        ConnectivityManager conManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conManager != null) {
            NetworkInfo info = conManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                String apnName = info.getExtraInfo();
                if (apnName != null) {
                    // Lowercasing lets the constants match any case, so "CMWAP" becomes "cmwap". A
                    // null name becomes empty so the contains checks cannot throw.
                    apnName = apnName.toLowerCase();
                } else {
                    apnName = "";
                }
                if (apnName.contains(CMWAP) || apnName.contains(WAP_3G)
                        || apnName.contains(UNIWAP)) {
                    nApn.setName(apnName);
                    nApn.setApnType(apnName);
                    nApn.setProxyServer(new Server("10.0.0.172", 80));
                } else if (apnName.contains(CTWAP)) {
                    nApn.setName(apnName);
                    nApn.setApnType(apnName);
                    nApn.setProxyServer(new Server("10.0.0.200", 80));
                }

                else {
                    Cursor cur = null;

                    try {

                        Uri contentUri = Uri
                                .parse("content://telephony/carriers/preferapn");
                        cur = ctx.getContentResolver().query(contentUri, null,
                                "current=1", null, null);
                        if (cur != null && cur.moveToFirst()) {
                            // APN name
                            String name = cur.getString(cur
                                    .getColumnIndex("name"));
                            nApn.setName(name);

                            // APN apnType
                            String apnType = cur.getString(cur
                                    .getColumnIndex("apn"));
                            nApn.setApnType(apnType);

                            // APN proxy
                            String proxy = cur.getString(cur
                                    .getColumnIndex("proxy"));
                            String port = cur.getString(cur
                                    .getColumnIndex("port"));
                            nApn.setProxyServer(new Server(proxy, port));

                            cur.moveToNext();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closing the cursor in finally releases it even when a column read
                        // throws.
                        if (cur != null) {
                            try {
                                cur.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                }
            }
        }

        return nApn;
    }

    /**
     * Reports a WAP-style connection only when not on Wi-Fi. It returns true if the APN type
     * contains "wap", or, when the type is empty, if a proxy address is set. Any exception gives
     * false.
     */
    public boolean isWapApn(Context context) {
        try {
            boolean isWifi = isWifiConnected(context);
            if (!isWifi) {
                APN tempApn = getApn(context);
                if (!Tools.isEmpty(tempApn.getApnType())) {
                    return tempApn.getApnType().contains("wap");
                } else {
                    Server proxy = tempApn.getProxyServer();
                    if (proxy != null && !Tools.isEmpty(proxy.getAddress())) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException e) {
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Lookup order is the cached field, then the setting under "ntes_tech_imei", then a fresh
     * value from getDeviceIdOld. The fresh value is saved under the same key so it survives
     * restarts.
     */
    public String getDeviceId(Context ctx) {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = Tools.loadSetting(ctx, "ntes_tech_imei", true);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getDeviceIdOld(ctx);
            Tools.saveSetting(ctx, "ntes_tech_imei", deviceId, true);
        }
        return deviceId;
    }

    /**
     * Tries the telephony device ID first, then the Wi-Fi MAC address if isValidID rejects it,
     * then getLocalRandomString if the MAC is also rejected. Example: a null telephony ID fails, a
     * MAC of "00:00:00:00:00:00" also fails, so the random path supplies the ID.
     */
    private String getDeviceIdOld(Context context) {
        String id = "";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            deviceId = id = tm.getDeviceId();
        }
        if (!isValidID(deviceId)) {
            deviceId = "";
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                try {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null) {
                        macAddress = id = info.getMacAddress();
                    }
                } catch (Exception e) {
                    macAddress = "";
                }
            } else {
                macAddress = "";
            }
            if (!isValidID(macAddress)) {
                macAddress = "";
                id = getLocalRandomString(context);
            }
        }
        deviceId = id;
        return id;

    }

    /**
     * Maps the SIM operator code by prefix to a short label. It returns "unkown" when the code is
     * empty, and an empty string for a null context or an unmatched prefix.
     */
    public String getOperatorName(Context context) {
        String operator = "";
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String IMSI = tm.getSimOperator();
            String OperatorName = tm.getSimOperatorName();
            if (Tools.isEmpty(IMSI)) {
                operator = "unkown";
            } else {
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) { // 中国移动
                    operator = "移动";
                } else if (IMSI.startsWith("46001")) { // 中国联通
                    operator = "联通";
                } else if (IMSI.startsWith("46003")) { // 中国电信
                    operator = "电信";
                }
            }
        }
        return operator;
    }

    /**
     * Reports Wi-Fi unless Wi-Fi info exists and is neither connected nor connecting, so missing
     * Wi-Fi info also gives NETWORK_TYPE_WIFI. The result is stored in networkState.
     */
    public int getNetworkState(Context ctx) {
        if (ctx != null) {
            ConnectivityManager conManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null
                    && (networkInfo.getState() != NetworkInfo.State.CONNECTED
                    && networkInfo.getState() != NetworkInfo.State.CONNECTING)) {
                networkState = NETWORK_TYPE_MOBILE;
            } else {
                networkState = NETWORK_TYPE_WIFI;
            }
        }
        return networkState;
    }

    /**
     * 当前是否以Wifi方式连接网络
     */
    public boolean isWifiConnected(Context ctx) {
        return getNetworkState(ctx) == NETWORK_TYPE_WIFI;
    }

    /**
     * Unlike getNetworkState, only CONNECTED counts here, not CONNECTING. If the service lookup
     * throws, both states stay null and the result is false.
     */
    public boolean isNetworkAvaible(Context context) {
        NetworkInfo.State mobile = null;
        NetworkInfo.State wifi = null;

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            mobile = info != null ? info.getState() : null;
            info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            wifi = info != null ? info.getState() : null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean avaiable = false;
        if (mobile == NetworkInfo.State.CONNECTED) {
            avaiable = true;
        }
        if (wifi == NetworkInfo.State.CONNECTED) {
            avaiable = true;
        }
        return avaiable;

    }

    /**
     * 是否支持push推送 2.2 8
     */
    public static boolean isPushSupported() {
        return Build.VERSION.SDK_INT >= 8;
    }

    /**
     * 是否支持push推送 2.2 8
     */
    public static boolean isC2DMSupported() {
        return Build.VERSION.SDK_INT >= 8;
    }

    /**
     * 获取 sd卡的剩余空间
     */

    public static long freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Both factors are widened to long before multiplying. For example, 1,000,000 blocks of
        // 4096 bytes is 4,096,000,000 bytes, more than the int maximum of 2,147,483,647.
        long sdFreeByte = (long) stat.getAvailableBlocks() * (long) stat.getBlockSize();

        return sdFreeByte;
    }

    /**
     * Return status of SD card
     * 
     * @return true if the SD card is mounted (available to use).
     */
    public static boolean hasSdCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns null when external storage is not mounted.
     */
    public String getSDPath() {
        boolean sdCardExist = hasSdCard();
        String sdPath = null;
        if (sdCardExist) {
            sdPath = Environment.getExternalStorageDirectory().getPath();
        }
        return sdPath;
    }

    /**
     * Dalvik运行时版本
     */

    public String getSDKVersion() {
        return android.os.Build.VERSION.SDK;
    }

    public int getSDKVersionInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String getSysVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getIMEInfo() {
        return android.os.Build.MODEL;
    }

    /**
     * An ID is valid when it has at least 10 characters and at least one character other than '0'
     * or ':'. Example: "0000000000" fails because it is all zeros, "000000000a" passes, and any
     * 9-character ID fails on length.
     */
    private boolean isValidID(String id) {
        if (id == null || id.length() < 10) {
            return false;
        }
        for (int i = 0; i < id.length(); i++) {
            if (id.charAt(i) != '0' && id.charAt(i) != ':') {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the ID from ntes_caipiao/imei under the app path. If that file is missing, unreadable
     * or blank, it generates a new ID with getRandom.
     */
    private String getLocalRandomString(Context ctx) {
        String id = null;
        String appPath = getAppPath(true, ctx);
        String localPath = appPath + File.separator + "ntes_caipiao"
                + File.separator + "imei";
        File fd = new File(localPath);
        if (!fd.exists()) {
            id = getRandom();
        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(fd);
                // At most 33 bytes are read in one call, so longer file content is cut off.
                byte[] uidCharArr = new byte[33];
                // read returns -1 for an empty file. Math.max turns that into 0, so the String
                // constructor gets a valid length and yields an empty string, which then leads to
                // getRandom.
                int num = Math.max(fis.read(uidCharArr), 0);
                String uidStr = new String(uidCharArr, 0, num, "utf-8");
                id = uidStr.trim();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }

            if (TextUtils.isEmpty(id)) {
                id = getRandom();
            }
        }

        return id;
    }

    /**
     * Picks 32 random characters from a 36-character set of digits and lowercase letters and
     * appends them to the current time in milliseconds. That text is hashed through Tools.getMD5,
     * lowercased and prefixed with "r".
     */
    private String getRandom() {
        StringBuffer allCharList = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyz");
        int allCharListLen = allCharList.length();
        StringBuffer randStr = new StringBuffer();
        Random r = new Random();
        for (int i = 0; i < 32; i++) {
            randStr.append(allCharList.charAt(r.nextInt(allCharListLen)));
        }
        String id = "r"
                + Tools.getMD5(String.valueOf(System.currentTimeMillis())
                        + randStr.toString()).toLowerCase();
        return id;
    }

    /**
     * With isOnSD true, the external storage path is preferred when mounted. Otherwise it falls
     * back to the app's internal files directory, or to null without a context.
     */
    private String getAppPath(boolean isOnSD, Context context) {
        String path = null;

        if (isOnSD) {
            path = getSDPath();
            if (!Tools.isEmpty(path)) {
                return path;
            }
        }
        if (context != null) {
            path = context.getFilesDir().getPath();
        } else {
            path = null;
        }
        return path;

    }

    /**
     * These are matched as substrings of the lowercased mobile extra info in getApn. The first
     * three share one proxy and CTWAP uses another.
     */
    public static final String CMWAP = "cmwap";
    public static final String WAP_3G = "3gwap";
    public static final String UNIWAP = "uniwap";
    public static final String CTWAP = "ctwap";
}
