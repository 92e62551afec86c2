package com.netease.caipiao.dcsdk.utils;

import org.json.JSONObject;

public class Utils {
    /** The string under key, or null when it is missing or JSON null. */
    public static String getStringFromJsonObject(JSONObject jsonObject, String key) {
        return jsonObject.isNull(key) ? null : jsonObject.optString(key);
    }
}
