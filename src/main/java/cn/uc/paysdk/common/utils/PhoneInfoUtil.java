/*
 * Reads the SIM operator code and maps it to one of four operator constants.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.List;

public class PhoneInfoUtil {
    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_CHINA_MOBILE = 1;
    public static final int OPERATOR_CHINA_UNICOM = 2;
    public static final int OPERATOR_CHINA_TELECOM = 3;

    /**
     * Each list holds whole operator codes, and getOperatorByMnc needs an exact match against
     * them.
     */
    private static final List<String> CHINA_MOBILE = Arrays.asList("46000", "46002", "46004", "46007", "46008");
    private static final List<String> CHINA_UNICOM = Arrays.asList("46001", "46006", "46009");
    private static final List<String> CHINA_TELECOM = Arrays.asList("46003", "46005", "46011");

    /**
     * @return SIM卡运营商代号(MCC+MNC), 无SIM卡时为空串
     */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null operator both become "".
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    /**
     * Takes the full operator string from getOperator. Example: "46001" is found in CHINA_UNICOM
     * and gives OPERATOR_CHINA_UNICOM (2); "", null or any unlisted code gives OPERATOR_UNKNOWN
     * (0).
     */
    public static int getOperatorByMnc(String operator) {
        if (CHINA_MOBILE.contains(operator)) {
            return OPERATOR_CHINA_MOBILE;
        } else if (CHINA_UNICOM.contains(operator)) {
            return OPERATOR_CHINA_UNICOM;
        } else if (CHINA_TELECOM.contains(operator)) {
            return OPERATOR_CHINA_TELECOM;
        }
        return OPERATOR_UNKNOWN;
    }
}
