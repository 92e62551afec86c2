/*
 * Collects query parameters for a base url and path and serializes them as key=value pairs joined
 * by '&', either as request-body bytes or appended to a given url. Values are encoded with
 * URLEncoder while keys are written as given. Parameters live in a Hashtable, so pairs come out in
 * the table's enumeration order, not the order they were added. BuildUrlESCBuf is a separate
 * hand-written percent-encoder.
 */
package com.netease.game.common.util;

import android.util.Log;

import com.common.push.Log.AppLog;
import com.common.push.util.Tools;
import com.netease.game.common.context.AppContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

public class UrlBuilder {

    public static final String TAG = UrlBuilder.class.getName();

    @SuppressWarnings("unused")
    String url, path;

    private Hashtable<String, String> values;

    public UrlBuilder(String url, String path) {
        this.url = url;
        this.path = path;
        values = new Hashtable<String, String>();
    }

    /**
     * Joins with exactly one slash: url "base" and path "p" give "base/p", url "base/" gives
     * "base/p" too; an empty path returns url unchanged.
     */
    public String getFullUrl() {
        return Tools.isEmpty(path) ? url
                : (url.endsWith("/") ? url + path : url + "/" + path);
    }

    /**
     * 概述 ：增加参数
     * 
     * @param key
     * @param value
     */
    public void addParam(String key, String value) {
        // Null keys or values are dropped silently, since Hashtable rejects nulls; a repeated key
        // overwrites the earlier value.
        if (key != null && value != null) {
            values.put(key, value);
        }
    }

    /**
     * 概述 ：获取上传内容
     */
    public byte[] getData(String encode) {
        StringBuffer temp = new StringBuffer();
        String key, value;
        for (Enumeration<String> keys = values.keys(); keys.hasMoreElements();) {
            key = keys.nextElement();
            if (key == null) {
                continue;
            }
            value = values.get(key);
            temp.append(key);
            temp.append('=');

            try {
                // encode value
                temp.append(URLEncoder.encode(value, encode));
            } catch (UnsupportedEncodingException e) {
                temp.append("");
            }

            temp.append('&');
        }

        // Removes the trailing '&', turning "a=1&b=2&" into "a=1&b=2"; with no parameters the
        // buffer is empty and the result is an empty byte array.
        if (temp.length() > 1) {
            temp.deleteCharAt(temp.length() - 1);
        }

        byte[] data = null;
        try {
            String query = temp.toString();
            // Log.DEBUG is 3, so the raw query is printed to stdout whenever the configured level
            // is DEBUG or any higher number.
            if (AppContext.getInstance().getAppConfig().getLogLevel() >= Log.DEBUG) {
                System.out.println(query);
            }
            // An unsupported encoding leaves data null, so callers get null instead of an
            // exception.
            data = query.getBytes(encode);
        } catch (UnsupportedEncodingException e) {
            AppLog.debug(TAG, "encoding is unsupported. ", e);
        }
        return data;

    }

    public byte[] getData() {
        return getData("utf-8");
    }

    /**
     * 转编码
     * 
     * @param aBuf
     */
    String BuildUrlESCBuf(String aBuf) {
        // Non-ASCII characters are encoded by whole code point: a surrogate pair counts as two
        // chars and i skips the second, then each UTF-8 byte becomes %XX in upper-case hex, so 'é'
        // (U+00E9, bytes C3 A9) gives "%C3%A9". Among ASCII characters only the listed reserved
        // ones are escaped, and a space becomes %20 rather than URLEncoder's '+'.
        StringBuffer temp = new StringBuffer();
        char c;
        for (int i = 0; i < aBuf.length(); i++) {
            c = aBuf.charAt(i);

            if (c > 0x007F) {
                try {
                    int charCount = Character.charCount(aBuf.codePointAt(i));
                    byte[] utf8 = aBuf.substring(i, i + charCount).getBytes("utf-8");
                    i += charCount - 1;
                    for (int j = 0; j < utf8.length; j++) {
                        int octet = utf8[j];
                        // Java bytes are signed; adding 256 maps -61 to 195 (0xC3), giving high 12
                        // ('C') and low 3.
                        if (octet < 0) {
                            octet = octet + 256;
                        }

                        int high = octet / 16, low = octet % 16;
                        temp.append("%" + HEX.substring(high, high + 1)
                                + HEX.substring(low, low + 1));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                switch (c) {
                    case ' ':
                        temp.append("%20");
                        break;
                    case '+':
                        temp.append("%2B");
                        break;
                    case '=':
                        temp.append("%3D");
                        break;
                    case '/':
                        temp.append("%2F");
                        break;
                    case '%':
                        temp.append("%25");
                        break;
                    case '?':
                        temp.append("%3F");
                        break;
                    case '[':
                        temp.append("%5B");
                        break;
                    case ']':
                        temp.append("%5D");
                        break;
                    case '&':
                        temp.append("%26");
                        break;
                    case '#':
                        temp.append("%23");
                        break;
                    default:
                        temp.append(c);
                        break;
                }
            }
        }
        return temp.toString();
    }

    /**
     * Builds the same pairs as getData but joins them to the given url with '&', never '?'; with
     * no parameters the result is url followed by a lone '&'.
     */
    public String getTestUrl(String url, String encode) {
        StringBuffer temp = new StringBuffer();
        String key, value;
        for (Enumeration<String> keys = values.keys(); keys.hasMoreElements();) {
            key = keys.nextElement();
            if (key == null) {
                continue;
            }
            value = values.get(key);
            temp.append(key);
            temp.append('=');

            try {
                // encode value
                temp.append(URLEncoder.encode(value, encode));
            } catch (UnsupportedEncodingException e) {
                temp.append("");
            }

            temp.append('&');
        }

        if (temp.length() > 1) {
            temp.deleteCharAt(temp.length() - 1);
        }

        return url + "&" + temp;
    }

    /**
     * Indexed by a 4-bit value 0 to 15 to pick its hex digit.
     */
    private String HEX = "0123456789ABCDEF";
}
