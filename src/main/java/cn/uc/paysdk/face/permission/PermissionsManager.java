/*
 * Eagerly created singleton that only logs each permission with its grant result through SDKLog.
 */
package cn.uc.paysdk.face.permission;

import cn.uc.paysdk.utils.SDKLog;

/**
 * 权限申请结果的通知入口
 */
public class PermissionsManager {
    private static final String TAG = "PermissionsManager";
    private static final PermissionsManager sInstance = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return sInstance;
    }

    public void notifyPermissionsChange(String[] permissions, int[] grantResults) {
        // Pairs are logged up to the length of the shorter array, so extra entries in either array
        // are ignored.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            SDKLog.d(TAG, permissions[i] + "=" + grantResults[i]);
        }
    }
}
