/*
 * Phone number helper; null input yields an empty string.
 */
package cn.uc.paysdk.common.utils;

public class PhoneNumberUtil {
    private static final String COUNTRY_PREFIX = "+86";

    /**
     * 去掉手机号前的默认国家码 +86
     */
    public static String removePhoneCountryPrefxi(String number) {
        if (number == null) {
            return "";
        }
        // Only one leading prefix is removed: "+86123" gives "123", while "86123" is returned
        // unchanged.
        return number.startsWith(COUNTRY_PREFIX) ? number.substring(COUNTRY_PREFIX.length()) : number;
    }
}
