/*
 * A static table from mobile country code to region code; 460 and 461 both map to CN, and an
 * unknown code gives null from get.
 */
package cn.uc.paysdk.common.utils;

import android.util.SparseArray;

/**
 * 移动国家码(MCC)到国家/地区代码
 */
public class MCCCode {
    public static final SparseArray<String> array = new SparseArray<String>();

    static {
        array.put(460, "CN");
        array.put(461, "CN");
        array.put(454, "HK");
        array.put(455, "MO");
        array.put(466, "TW");
    }
}
