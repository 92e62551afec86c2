/*
 * Orders version strings by number rather than as text.
 */
package cn.uc.paysdk.common.utils;

import android.text.TextUtils;

public class VersionUtil {

    /**
     * 按段比较两个点分版本号(如 4.9.5.4), 缺少的段和空版本号按 0 计
     *
     * @return 大于0表示 v1 较新, 小于0表示 v2 较新, 0表示相同
     */
    public static int versionCompare(String v1, String v2) {
        String[] parts1 = TextUtils.isEmpty(v1) ? new String[0] : v1.split("\\.");
        String[] parts2 = TextUtils.isEmpty(v2) ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            // A segment that is not a number, such as "2b", makes Integer.parseInt throw
            // NumberFormatException.
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i]) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i]) : 0;
            if (part1 != part2) {
                // For example, "1.10" against "1.9" compares 10 with 9 and returns 1, while "1.2"
                // against "1.2.0" pads the missing segment with 0 and returns 0.
                return part1 < part2 ? -1 : 1;
            }
        }
        return 0;
    }
}
