/*
 * Applies a staged SDK upgrade: a package unpacked under files/ucpaysdk/temp/UCPaySDK is swapped
 * into files/UCPaySDK when its entry.xml version is higher, and CommonVars.SDK_VERSION is updated
 * to match. The constructor derives every path from the activity's files directory.
 * checkDownloaded reads versions through getEntryVersion, renames the folders, and deletes the
 * temp tree in its finally block on every path. A static flag skips later checks in the process
 * once one runs to its end without an exception. getVersion falls back to the shell version when
 * the installed entry.xml gives none.
 */
package cn.uc.paysdk.upgrade;

import android.app.Activity;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.dex.JarEntryParser;
import cn.uc.paysdk.setting.SdkPreference;
import cn.uc.paysdk.utils.SDKLog;

import java.io.File;

public class SDKUpgradeCtrl {
	/** SDK版本信息配置文件 */
	public static final String	ENTRY_XML		= "entry.xml";
	/** SDK的jar文件夹名称 */
	public static final String	jarFoldername	= "jars";
	private static final String	TAG				= "SDKUpgradeCtrl";

	/**
	 * SDK资源文件替换临时存放根目录
	 */
	private static final String	TEMP_FOLDER		= "temp";
	/**
	 * jar包存放文件夹
	 */
	public static final String	ASSETS_UCPAYSDK	= "UCPaySDK";

	/**
	 * Staging root, for example files/ucpaysdk/temp; it is deleted after every check, so anything
	 * placed under it is transient.
	 */
	private final String		mTempFolder;
	private final String		mTempSDKFolder;
	private final String		mTempEntryXmlPath;

	/**
	 * Live SDK folder files/UCPaySDK, whose jars/entry.xml holds the installed version.
	 */
	private final String		mFilesSDKFolder;
	private final String		mFilesEntryXmlPath;

	/** 是否已经检查过升级信息 */
	private static boolean		isCheckUpgrade	= false;

	private static final String	ucpaysdk			= "ucpaysdk";

	public SDKUpgradeCtrl(Activity activity){
		mTempFolder = activity.getFilesDir() + File.separator + ucpaysdk + File.separator + TEMP_FOLDER;
		mTempSDKFolder = mTempFolder + File.separator + ASSETS_UCPAYSDK;
		mTempEntryXmlPath = mTempSDKFolder + File.separator + jarFoldername + File.separator + ENTRY_XML;

		mFilesSDKFolder = activity.getFilesDir().getAbsolutePath() + File.separator + ASSETS_UCPAYSDK;
		mFilesEntryXmlPath = mFilesSDKFolder + File.separator + jarFoldername + File.separator + ENTRY_XML;
	}

	/**
	 * Deletes children before the folder itself, because a directory delete only succeeds once it
	 * is empty; an empty path string or a path that does not exist does nothing.
	 */
	public static void delete(String folder) {
		if (TextUtils.isEmpty(folder)) {
			return;
		}
		File file = new File(folder);

		if ((file != null) && (file.exists())) {
			if (file.isDirectory()) {
				File files[] = file.listFiles();
				 
				for (int i = 0; i < files.length; i++) {
					delete(files[i].toString());
				}
			}

			file.delete();
		}
	}

	/**
	 * 检查文件夹是否替换已经下载文件
	 */
	public void checkDownloaded() {
		try {
			// The flag is static, so it is shared by every instance, not only this one.
			if (isCheckUpgrade) {
				SDKLog.d(TAG, "\u5df2\u7ecf\u68c0\u67e5\u5347\u7ea7\u4fe1\u606f!\u4e0d\u9700\u8981\u518d\u68c0\u67e5!");
				return;
			}
			// 获取当前files中的sdk版本号
			String versionFileSDK = getEntryVersion(mFilesEntryXmlPath);
			if (!TextUtils.isEmpty(versionFileSDK)) {
				// Only raises the version: with 1.2.0 installed and 1.1.0 in CommonVars,
				// SDK_VERSION becomes 1.2.0; an older installed version leaves it unchanged.
				if (VersionUtil.versionCompare(versionFileSDK, CommonVars.SDK_VERSION) > 0) {
					CommonVars.SDK_VERSION = versionFileSDK;
				}
			}
			
			// 检查UCPaySDK替换临时文件夹是否存在，若不存在，直接返回
			File folder = new File(mTempFolder);
			// Returning here leaves isCheckUpgrade false, so a later call checks again.
			if (!folder.exists()) {
				SDKLog.d(TAG, "jar\u6587\u4ef6\u5939\u4e0d\u5b58\u5728, \u4e0d\u9700\u8981\u505a\u6587\u4ef6\u5939\u66ff\u6362\u64cd\u4f5c");
				return;
			}
			
			// 临时文件夹版本号
			String versionTempSDK = getEntryVersion(mTempEntryXmlPath);

			// 文件替换。原files版本号小于临时文件夹版本号
			SDKLog.d(TAG, "\u68c0\u67e5\u7248\u672c, \u5f53\u524d\u7248\u672c\u53f7:" + versionFileSDK + ",\u65b0\u7248\u672c\u53f7:" + versionTempSDK);
			// Staged content is applied only when strictly newer; an equal or older staged version
			// is simply discarded by the finally block.
			if (!TextUtils.isEmpty(versionTempSDK) && VersionUtil.versionCompare(versionTempSDK, versionFileSDK) > 0) {
				// 替换jar包
				SDKLog.d(TAG, "\u65b0\u7248\u672c\u53f7\uff0c\u5927\u4e8e\u5f53\u524d\u7248\u672c\u53f7\uff0c\u6267\u884c\u6587\u4ef6\u5939\u91cd\u547d\u540d\u64cd\u4f5c");
				// The old folder is parked inside the temp root, so the finally delete removes it
				// after a successful swap, while a failed swap can still move it back.
				File oldSDKFolder = new File(mTempFolder, "old");// 旧版本先移到临时目录, 替换失败时移回
				new File(mFilesSDKFolder).renameTo(oldSDKFolder);
				boolean isSuccessed = new File(mTempSDKFolder).renameTo(new File(mFilesSDKFolder));
				SDKLog.d(TAG, "\u91cd\u547d\u540d\u6587\u4ef6\u5939" + (isSuccessed ? "\u6210\u529f" : "\u5931\u8d25") + " src:" + mTempSDKFolder + "  dest"
						+ mFilesSDKFolder);
				if (isSuccessed) {
					// Stored SDK data is cleared only after the new folder is in place.
					SdkPreference.clearData();//清除sdk数据
					// 读取新版本号
					CommonVars.SDK_VERSION = versionTempSDK;
				} else {
					oldSDKFolder.renameTo(new File(mFilesSDKFolder));
				}
			}
			isCheckUpgrade = true;
		} catch (Exception e) {
			SDKLog.e(TAG, 5026, "\u68c0\u67e5\u5347\u7ea7\u5931\u8d25!" + e.getMessage());
			// Cleared so that the next call retries the whole check.
			isCheckUpgrade = false;
		} finally {
			delete(mTempFolder);
		}
	}

	/**
	 * 获取entry.xml文件中的版本号ve
	 */
	public static String getEntryVersion(String xmlPath) {
		// Empty string means no version: it is returned both when the file is missing and when
		// parsing throws, and callers test for empty.
		String result = "";
		if (!new File(xmlPath).exists()) {
			return result;
		}
		JarEntryParser parser = new JarEntryParser();
		try {
			parser.parser(xmlPath);
			result = parser.getVE();
		} catch (Throwable e) {
            e.printStackTrace();
			SDKLog.e(TAG, 5027, "xml parse\u5931\u8d25\uff1a" + xmlPath + " error:" + e.getMessage());
		}
		return result;
	}

	/**
	 * 获取SDK版本号
	 */
	public String getVersion() {
		String version = getEntryVersion(mFilesEntryXmlPath);
		if (TextUtils.isEmpty(version)) {
			version = CommonVars.SDK_SHELL_VERSION;
		}
		return version;
	}
}
