/*
 * Reads version data and state of installed or archived packages through PackageManager and
 * ActivityManager, and launches the system installer for an APK file. Lookups catch their failures
 * and return sentinel values instead: -1 or "-1" for versions, 0 for the target SDK, "unKnown" for
 * names and false for installation checks. The two public installAPK overloads only decide whether
 * the private one starts the installer with or without a result callback.
 */
package cn.uc.paysdk.common.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.List;

public class PackageUtil {

    public static final int INVALID_VERSION_CODE = -1;

    public static final String WEIXIN_PACKAGE_NAME = "com.tencent.mm";

    public static final String ALIPAY_APP_PKG_NAME = "com.eg.android.AlipayGphone";

    public static final String QQ_APP_PKG_NAME = "com.tencent.mobileqq";

    private static final String TAG = "PackageUtil";

    public static int getPackageVersionCode(Context context) {
        // Gets the version code of the calling app itself by running the by-name lookup below.
        return getPackageVersionCodeByName(context, context.getPackageName());
    }

    // 获取指定路径apk的版本号
    public static int getPackageVersionCode(Context context, String path) {
        int versionCode = INVALID_VERSION_CODE;
        if (context != null && !TextUtils.isEmpty(path)) {
            PackageManager manager = context.getPackageManager();
            // Parses the APK file without installing it; flags 0 request no extra sections, and an
            // unreadable or non-APK file gives null, which leaves -1.
            PackageInfo info = manager.getPackageArchiveInfo(path, 0);
            if (info != null) {
                Log.d(TAG, "获取apk " + path + "版本号成功 versionCode:" + info.versionCode);
                versionCode = info.versionCode;
            }
        }
        return versionCode;
    }

    // 指定包名的版本号
    public static int getPackageVersionCodeByName(Context context,
            String packageName) {
        int versionCode = INVALID_VERSION_CODE;
        try {
            if (context != null) {
                PackageInfo packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    versionCode = packageInfo.versionCode;
                }
            }
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getPackageVersionName(Context context, String packageName) {
        String versionName = "-1";
        if (context != null && !TextUtils.isEmpty(packageName)) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    versionName = packageInfo.versionName;
                }
            } catch (Exception e) {
            }
        }
        return versionName;
    }

    /**
     * 获取当前包名
     */
    public static String getPkgName(Context context) {
        String packageName = "unKnown";
        try {
            // Falls back to "unKnown" only when this call throws, for example on a null context.
            packageName = context.getPackageName();
        } catch (Exception e) {
        }
        return packageName;
    }

    public static int getTargetSDKVersion(Context ctx) {
        int ver = 0;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            // Any failure leaves 0 and prints the stack trace.
            ver = pi.applicationInfo.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }
    public static String getTopActivity(Context context) {
		String topAct = "unKnown";
		try {
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Asks for at most one task, the most recent, so index 0 is the foreground task;
			// toShortString gives the "{package/class}" form, and an empty list or any other
			// failure leaves "unKnown".
			List<RunningTaskInfo> tasks = manager.getRunningTasks(1);
			topAct = tasks.get(0).topActivity.toShortString();
		} catch (Exception e) {
		}

		return topAct;
	}

    public static void installAPK(final Activity activity, final String pathName) {
        // Plain launch: requestCode 0 is passed but unused because needCallBack is false.
        installAPK(activity, pathName, false, 0);
    }

    public static void installAPK(final Activity activity, final String pathName,
                                  int requestCode) {
        // Launches through startActivityForResult, so the calling activity's onActivityResult
        // receives requestCode.
        installAPK(activity, pathName, true, requestCode);
    }

    private static void installAPK(final Activity activity, final String pathName,
            boolean needCallBack, int requestCode) {
        if (activity != null && !TextUtils.isEmpty(pathName)) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            File apkFile = new File(pathName);
            // Relative or missing paths are rejected silently, because the Uri must name an
            // existing absolute file.
            if (!(apkFile.exists()) || (!(apkFile.isAbsolute()))) {
                return;
            }
            // The package-archive MIME type makes the VIEW intent resolve to the system package
            // installer.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            try {
                if (needCallBack) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                Log.e(TAG, "安装APK " + pathName + " 失败!  原因:" + e.toString());
            }
        }
    }

    /**
     * 判断某个包是否存在，可用于第三方接口是否安装
     */
    public static boolean isPackageInstalled(Context context, final String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        boolean installed = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // A missing package throws, and the catch below turns that into false; the name
            // comparison checks the match itself.
            installed = packageInfo.packageName.equals(packageName);
        } catch (Exception e) {
        }
        return installed;
    }
}
