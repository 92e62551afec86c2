package cn.uc.paysdk.common.utils;

import android.text.TextUtils;

public class VersionUtil {

    /**
     * 按段比较两个点分版本号(如 4.9.5.4), 缺少的段和空版本号按 0 计
     *
     * @return 大于0表示 v1 较新, 小于0表示 v2 较新, 0表示相同
     */
    public static int versionCompare(String v1, String v2) {
        String[] a = TextUtils.isEmpty(v1) ? new String[0] : v1.split("\\.");
        String[] b = TextUtils.isEmpty(v2) ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }
}
