/*
 * Stores the shell's own string settings in a private preferences file reached through
 * CommonVars.context, which must be set before any call.
 */
package cn.uc.paysdk.setting;

import android.content.Context;
import android.content.SharedPreferences;

import cn.uc.paysdk.common.CommonVars;

/**
 * SDK壳层自己的设置: 已释放的资源名, odex文件首尾块的md5
 */
public class SdkPreference {
    private static final String PREF_NAME = "cn.uc.paysdk.pref";
    private static final String KEY_REX_PROJ = "rex_proj";
    /**
     * Combined with a package name to give one key per package, for example "odex_perfix_md5_" +
     * "com.a".
     */
    private static final String KEY_ODEX_PERFIX_MD5 = "odex_perfix_md5_";
    private static final String KEY_ODEX_SUFFIX_MD5 = "odex_suffix_md5_";

    private static SharedPreferences getPref() {
        return CommonVars.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // Missing keys read as "".
        return getPref().getString(key, "");
    }

    private static void set(String key, String value) {
        // commit writes to disk before it returns, so this call blocks the calling thread.
        getPref().edit().putString(key, value).commit();
    }

    public static void clearData() {
        // Removes every key in this file, including the resource name and all per-package md5
        // values.
        getPref().edit().clear().commit();
    }

    public static String getRexProj() {
        return get(KEY_REX_PROJ);
    }

    public static void setRexProj(String rexProj) {
        set(KEY_REX_PROJ, rexProj);
    }

    public static String getODexPerfixMd5(String packName) {
        return get(KEY_ODEX_PERFIX_MD5 + packName);
    }

    public static void setODexPerfixMd5(String packName, String md5) {
        set(KEY_ODEX_PERFIX_MD5 + packName, md5);
    }

    public static String getODexSuffixMd5(String packName) {
        return get(KEY_ODEX_SUFFIX_MD5 + packName);
    }

    public static void setODexSuffixMd5(String packName, String md5) {
        set(KEY_ODEX_SUFFIX_MD5 + packName, md5);
    }
}
