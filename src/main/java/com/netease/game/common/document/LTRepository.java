/*
 * Holds process-wide app and request settings in static fields: init reads the package name,
 * version code and the VERSION and CHANNEL manifest meta-data, while setters let callers override
 * the other values at any time. Getters substitute fixed defaults when a field is empty, and
 * getUserAgent combines several of them with build and screen data into one header string. All
 * state is static and unsynchronized, so each value is whatever the last init or setter call
 * wrote.
 */
package com.netease.game.common.document;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.netease.game.common.context.AppContext;
import com.netease.game.common.context.AppLog;
import com.netease.game.common.context.DeviceInfo;
import com.netease.game.common.types.Version;
import com.common.push.util.Tools;

import java.util.Hashtable;
import java.util.Map;

public class LTRepository {

    /**
     * Default level, returned by getApiLevel as the string "10" while apiLevel is empty.
     */
    public static final int API_LEVEL = 10;
    static String apiLevel;
    static String subMobileType;
    static String product;
    static String gameId;
    static String apiVer;
    static String pushType;
    /**
     * Starts empty rather than null, so getHost returns its built-in default URL until setHost
     * stores a non-empty value.
     */
    static String host = "";
    static String version;
    static String channel;
    static String packageName;
    static String versionCode;//版本号

    /**
     * Maps known package names to product ids for getProductIdByPacName; it is filled once in the
     * static block and never changed afterwards.
     */
    private static Map<String, String> packageNameMap = new Hashtable<String, String>();

    static {
        packageNameMap.put("com.netease.caipiao", "caipiao_client");
        packageNameMap.put("com.netease.caipiaolede", "android_lede_cp");

        packageNameMap.put("com.netease.cp_game", "cp_game");
        packageNameMap.put("com.netease.cp_master", "cp_master");
        packageNameMap.put("com.netease.cp_pro", "cp_pro");
        packageNameMap.put("com.netease.cp_live", "cp_live");
        packageNameMap.put("com.netease.cp_news", "cp_news");
        packageNameMap.put("com.netease.cp_super", "cp_super");
    }

    /**
     * Only init sets packageName and versionCode, so it must run before isLede, getVersionCode,
     * getProductIdByPacName or getUserAgent give meaningful answers. Each lookup sits in its own
     * try block, so an exception caught in one does not skip the later ones.
     */
    public static void init(Context context) {
        packageName = context.getPackageName();
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode + "";
            // The search starts at index 2 to skip the dot after a one-digit major number: for
            // "3.10.5" the dot is found at 4 and the string is cut to "3.10", dropping the build
            // part, while "3.10" has no such dot and is kept whole.
            int index = version.indexOf('.', 2);

            if (index > 2) {
                version = version.substring(0, index);
            }
        } catch (Exception e) {
        }

        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // A missing meta-data bundle or VERSION key throws here and is caught, leaving version
            // at its previous value.
            version = info.metaData.get("VERSION").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = info.metaData.get("CHANNEL").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getApiLevel() {
        return Tools.isEmpty(apiLevel) ? API_LEVEL + "" : apiLevel;
    }

    public static void setApiLevel(String apiLevel) {
        LTRepository.apiLevel = apiLevel;
    }

    public static String getProduct() {
        return Tools.isEmpty(product) ? "game_win3" : product;
    }

    public static void setProduct(String product) {
        LTRepository.product = product;
    }

    public static String getGameId() {
        return gameId;
    }

    public static void setGameId(String gameId) {
        LTRepository.gameId = gameId;
    }

    public static String getSubMobileType() {
        return subMobileType;
    }

    public static void setSubMobileType(String subMobileType) {
        LTRepository.subMobileType = subMobileType;
    }

    public static String getApiVer() {
        return Tools.isEmpty(apiVer) ? "1.1" : apiVer;
    }

    public static void setApiVer(String apiVer) {
        LTRepository.apiVer = apiVer;
    }

    public static String getPushType() {
        return pushType;
    }

    public static void setPushType(String pushType) {
        LTRepository.pushType = pushType;
    }

    public static String getHost() {
        // Both a null and an empty host fall back to the fixed default URL.
        return Tools.isEmpty(host) ? "http://www.portal.example/" : host;
    }


    public static void setHost(String host) {
        LTRepository.host = host;
    }

    public static String GetVersion() {
        // Returns "unknown" until init or setVersion stores a non-empty version.
        return Tools.isEmpty(version) ? "unknown" : version;
    }

    public static void setVersion(String v) {
        version = v;
    }

    public static String getApiVersion() {

        return "1.1";
    }

    /**
     * Splits version on dots into major, minor and an optional build number, so "3.10.5" gives 3,
     * 10 and 5 while "3.10" leaves build unset. Returns null when version is empty; a version with
     * fewer than two parts or a non-numeric part makes the parse throw to the caller.
     */
    public static Version GetTVersion() {
        Version tv = null;

        if (!Tools.isEmpty(version)) {
            tv = new Version();
            String[] vArray = version.split("\\.");
            tv.setMajor(Integer.parseInt(vArray[0]));
            tv.setMinor(Integer.parseInt(vArray[1]));
            if (vArray.length > 2) {
                tv.setBuild(Integer.parseInt(vArray[2]));
            }
            AppLog.debug("GetTVersion", tv.getMajor() + "." + tv.getMinor());
        }

        return tv;
    }

    public static String GetMobileType() {
        return "android";
    }

    public static String getChannel() {
        // Unlike the other getters, this writes the default channel back into the field, so later
        // reads return it directly.
        if (Tools.isEmpty(channel)) {
            channel = "netease";
        }
        return channel;
    }

    public static boolean isLede() {
        // True for one specific package name only, and only after init has recorded packageName.
        return "com.netease.caipiaolede".equals(packageName);
    }

    public static String getProductIdByPacName() {
        // Package names that are not in the map fall back to the same default product id that
        // getProduct and getProductId return.
        String productId = packageNameMap.get(packageName);
        if (TextUtils.isEmpty(productId)) {
            productId = "game_win3";
        }
        return productId;
    }

    public static String getProductId() {
        return "game_win3";
    }

    public static String getVersionCode() {
        return versionCode;
    }

    public static String getUserAgent() {
        // Produces a string shaped like NTES(android 9;Maker Model;1080*1920) channel
        // Lottery/3.10_120, that is OS release, optional manufacturer, model and screen size in
        // pixels, then channel, version and version code.
        String ua = "NTES(";
        ua += "android" + " " + android.os.Build.VERSION.RELEASE + ";";
        // The manufacturer is left out when it is empty or the literal "unknown", so the model
        // then follows the semicolon directly.
        if (!"unknown".equals(Build.MANUFACTURER) && !Tools.isEmpty(Build.MANUFACTURER)) {
            ua += Build.MANUFACTURER + " ";
        }
        ua += Build.MODEL + ";";
        // The screen size comes from AppContext, so its device info must already be available when
        // this runs.
        DeviceInfo deviceInfo = AppContext.getInstance().getDeviceInfo();
        ua += deviceInfo.getWidthPixels() + "*" + deviceInfo.getHeightPixels();
        ua += ")";
        ua += " " + getChannel();
        ua += " " + "Lottery" + "/" + GetVersion();
        ua += "_" + getVersionCode();
        return ua;
    }


}
