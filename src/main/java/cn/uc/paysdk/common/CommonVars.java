/*
 * Holds process-wide static state that the pay SDK shares: fixed constants, device and network
 * details gathered from the Android context, and per-game values taken from the init Bundle.
 * initVars is the entry point. It first stores the context and collects device data through
 * preparePublicVars and preparePublicVars4Permission, then copies the Bundle extras into the
 * static fields. Last, when the Bundle lacks either key, it loads them through PayConfigUtil.
 * Every field is a mutable static, so a later initVars call overwrites the values of an earlier
 * one, apart from the game-ID list, which only grows.
 */
package cn.uc.paysdk.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.DeviceInfoUtil;
import cn.uc.paysdk.common.utils.PackageUtil;
import cn.uc.paysdk.common.utils.PayConfigUtil;
import cn.uc.paysdk.common.utils.PhoneInfoUtil;
import cn.uc.paysdk.common.utils.PhoneNumberUtil;
import cn.uc.paysdk.common.utils.SIMCardInfoUtil;
import cn.uc.paysdk.common.utils.SystemInfoUtil;
import cn.uc.paysdk.face.commons.SDKError;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CommonVars {
    // 共通
    public static final String SDK_SHELL_VERSION = "4.9.5.4";
    public static final String PACKAGE_NAME_PREFIX = "cn.uc.paysdk";
    /**
     * Business IDs; GAME_BIZ_ID holds one of them, and isLoginSDKInit treats JY specially.
     */
    public static final String BIZ_AP = "AP";
    public static final String BIZ_PP = "PP";
    public static final String BIZ_FT = "FT";
    public static final String BIZ_JY = "JY";
    public static String APP_VERSION_CODE;
    /**
     * Starts equal to the shell version; nothing shown here changes it.
     */
    public static String SDK_VERSION = SDK_SHELL_VERSION;
    public static String GAME_SDK_VER = "";
    public static String SESSION_ID = "";
    public static String SERVICE_TICKET = "";
    public static String GAME_BIZ_ID = BIZ_JY;
    public static boolean debugMode = false;
    public static Context context = null;
    public static String NETWORK_TYPE;
    public static String EQUIPMENT_OS_NAME = "Android";
    public static String EQUIPMENT_OS;
    public static String SIM_OPERATOR;
    public static String EQUIPMENT_MODEL;
    public static String EQUIPMENT_MAC;
    public static String PHONE_NUMBER = "";
    public static String PHONE_IMSI = "";
    public static String EQUIPMENT_IMEI = "";
    public static String OS_SDK = "";
    public static String SIM_ICCID = "";
    public static String CHANNEL_ID = "";
    public static final boolean release = false;
    /**
     * These two are the names of the Bundle extras that carry the keys, not the keys themselves;
     * initVars reads PUBLIC_KEY and PRIVATE_KEY through them.
     */
    private static final String PUB_KEY = "m90sewet00*=";
    private static final String PRI_KEY = "m90sewed=***";
    public static String PRIVATE_KEY = "";
    public static String PUBLIC_KEY = "";
    public static String ORIGINAL_PACKNAME = "";
    public static String GAME_ID = "";
    /**
     * Synchronized list, and initVars also locks on it, so the check-then-add of a game ID is one
     * atomic step; IDs are kept in first-seen order with no repeats.
     */
    private static List<String> GAME_ID_LIST = Collections
            .synchronizedList(new LinkedList<String>());
    public static String USER_ID = "";
    public static String UCID = "";
    public static String UTDID = "";
    public static String GAME_SDK_CI = "";

    public static boolean SDK_ACTIVITY_IS_SHOW = false;

    public final static int MODE_SINGLE_INTEGRATION = 0;
    public final static int MODE_MUTIL_INTEGRATION = 1;
    /**
     * Set from the "integration_mode" extra; any parse failure or empty value falls back to single
     * integration.
     */
    public static int INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;//默认为单独集成
    
    public static final int GUI_STYLE_0 = 0; //默认
    public static final int GUI_STYLE_1 = 1;
    /**
     * Set from the "gui_style" extra, with the same parse-or-default rule as INTEGRATION_MODE.
     */
    public static int GUI_STYLE = GUI_STYLE_0;//默认为GUI_STYLE_0
    

    /**
     * 
     * initVars(根据传入的参数初始化公共变量，失败时返回错误，成功返回null)
     * 
     * @Title: initVars
     * @param context
     * @param extras 初始化参数
     * @return SDKError 返回类型
     */
    public static SDKError initVars(Context context, Bundle extras) {
        // Must run first: it stores the context that the ORIGINAL_PACKNAME fallback and
        // PayConfigUtil.load below read from CommonVars.context.
        preparePublicVars(context);

        debugMode = extras.getBoolean("debug_mode", false);

        // Bundle.getString returns null for an absent key, so a missing extra leaves these fields
        // null rather than empty.
        CommonVars.GAME_SDK_VER = extras.getString("game_sdk_ver");
        CommonVars.CHANNEL_ID = extras.getString("channel_id");
        // 记录所有初始化过的游戏ID
        synchronized (GAME_ID_LIST) {
            // The read and the list update share one lock, so two threads cannot both add the same
            // ID; an absent game_id is stored and listed as null.
            CommonVars.GAME_ID = extras.getString("game_id");
            if (!GAME_ID_LIST.contains(GAME_ID)) {
                GAME_ID_LIST.add(GAME_ID);
            }
        }

        String integrationModeVal = extras.getString("integration_mode");
        if (!TextUtils.isEmpty(integrationModeVal)) {
            try {
                // Any integer is accepted as is, with no range check: "1" gives multi mode, "5" is
                // kept as 5, and "abc" falls back to 0.
                INTEGRATION_MODE = Integer.parseInt(integrationModeVal);
            } catch (NumberFormatException e) {
                INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;
            }
        } else {
            INTEGRATION_MODE = MODE_SINGLE_INTEGRATION;
        }

        CommonVars.USER_ID = extras.getString("user_id");
        
        CommonVars.UCID = extras.getString("ucid");
        CommonVars.UTDID = extras.getString("utdid");
        
        CommonVars.SESSION_ID = extras.getString("session_id");
        CommonVars.SERVICE_TICKET = extras.getString("service_ticket");

        // The default applies only when biz_id is missing or null; an empty string is kept.
        CommonVars.GAME_BIZ_ID = extras.getString("biz_id", BIZ_JY);

        CommonVars.ORIGINAL_PACKNAME = extras.getString("original_packname");
        // Without an original package name, the host app's own package name is used.
        if (TextUtils.isEmpty(CommonVars.ORIGINAL_PACKNAME)) {
            CommonVars.ORIGINAL_PACKNAME = CommonVars.context.getPackageName();
        }

        //UI样式集成模式
        String guiStyle = extras.getString("gui_style");
        if (!TextUtils.isEmpty(guiStyle)) {
            try {
                GUI_STYLE = Integer.parseInt(guiStyle);
            } catch (NumberFormatException e) {
                GUI_STYLE = GUI_STYLE_0;
            }
        } else {
            GUI_STYLE = GUI_STYLE_0;
        }
        
        PUBLIC_KEY = extras.getString(PUB_KEY);
        PRIVATE_KEY = extras.getString(PRI_KEY);

        // 参数中未带密钥时从安全库文件加载
        if (TextUtils.isEmpty(PUBLIC_KEY) || TextUtils.isEmpty(PRIVATE_KEY)) {
            // Runs when either key is empty, so both may be replaced by whatever the load
            // callbacks deliver, even a key that came in the Bundle.
            try {
                boolean flagResult = PayConfigUtil.load(CommonVars.context,
                        new PayConfigUtil.LoadCallback() {

                            @Override
                            public void onPublicKeyLoaded(String key) {
                                PUBLIC_KEY = key;
                            }

                            @Override
                            public void onPrivateKeyLoaded(String key) {
                                PRIVATE_KEY = key;
                            }
                        });
                // A false return and a thrown exception both map to error code 4109.
                if (!flagResult) {
                    return new SDKError("加载安全库文件失败!",
                            4109);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return new SDKError("加载安全库文件失败!",
                        4109);
            }
        }

        // A null result means success; callers tell success from failure by checking for null.
        return null;
    }

    /**
     * 
     * isLoginSDKInit(判断参数中业务ID为JY且ucid不为空)
     * 
     * @Title: isLoginSDKInit
     * @param extras
     * @return boolean 返回类型
     */
    public static boolean isLoginSDKInit(Bundle extras) {
        String ucid = extras.getString("ucid");
        String bizId = extras.getString("biz_id");

        // Unlike initVars, a missing biz_id does not default to JY here, so it gives false; ucid
        // must also be non-empty.
        return BIZ_JY.equals(bizId)&&!TextUtils.isEmpty(ucid);
    }

    private static void preparePublicVars(Context con) {
        // Stored before the lookups below because every utility call reads it from
        // CommonVars.context.
        CommonVars.context = con;
        CommonVars.SIM_OPERATOR = PhoneInfoUtil.getOperator(CommonVars.context);
        CommonVars.EQUIPMENT_MAC = DeviceInfoUtil.getMACAddress(CommonVars.context);
        CommonVars.EQUIPMENT_MODEL = DeviceInfoUtil.getPhoneStyle(CommonVars.context);
        CommonVars.EQUIPMENT_OS = SystemInfoUtil.getSysVersion(CommonVars.context);
        CommonVars.NETWORK_TYPE = APNUtil.getApnName(CommonVars.context);
        CommonVars.OS_SDK = SystemInfoUtil.getSDKVersion(CommonVars.context);

        // The integer version code is kept as a string, for example 42 becomes "42".
        CommonVars.APP_VERSION_CODE = Integer
                .toString(PackageUtil.getPackageVersionCode(con));

        // Called last so it can use the context set above.
        preparePublicVars4Permission();
    }

    /**
     * 
     * preparePublicVars4Permission(需要权限的公共参数列表)
     * 1、IMEI;
     * 2、IMSI;
     * 3、iccid;
     * 4、手机号码，如果该手机号有默认的国号，则去掉
     * 
     * @Title: preparePublicVars4Permission
     * @return void 返回类型
     */
    public static void preparePublicVars4Permission() {
        // Public so it can be rerun alone; it reads the stored context, so preparePublicVars must
        // have run before it.
        CommonVars.EQUIPMENT_IMEI = DeviceInfoUtil.getIMEICode(context);
        CommonVars.PHONE_IMSI = DeviceInfoUtil.getIMSICode(CommonVars.context);
        CommonVars.SIM_ICCID = SIMCardInfoUtil.getSN(CommonVars.context);

        String phoneNumber = SIMCardInfoUtil.getNativePhoneNumber(CommonVars.context);
        // The raw number goes through PhoneNumberUtil.removePhoneCountryPrefxi before it is
        // stored.
        CommonVars.PHONE_NUMBER = PhoneNumberUtil.removePhoneCountryPrefxi(phoneNumber);
    }
}
