/*
 * Joins map entries as key=value pairs separated by &, with each side URL-encoded as UTF-8, in the
 * map's iteration order.
 */
package cn.uc.paysdk.common.webtools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ParameterUtil {

    /**
     * 把参数表转为 x-www-form-urlencoded 格式的串
     */
    public static String mapToUrl(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // A null or empty map gives "".
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    private static String encode(String text) {
        try {
            // Null keys or values become empty strings, and spaces encode as "+", so {"a": "x y"}
            // gives "a=x+y".
            return text == null ? "" : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
