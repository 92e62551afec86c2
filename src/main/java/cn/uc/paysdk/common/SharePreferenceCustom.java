/*
 * Reads string values from a private preferences file; getUserdata returns an empty string when
 * the key is absent.
 */
package cn.uc.paysdk.common;

import android.content.Context;

/**
 * 插件写入的用户数据(如首次使用时间、在线升级时间)的读取
 */
public class SharePreferenceCustom {
    private static final String PREF_NAME = "cn.uc.paysdk.userdata";

    public static String getUserdata(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
