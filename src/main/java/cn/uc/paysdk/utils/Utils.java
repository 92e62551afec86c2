/*
 * Helpers for the payment entry points. checkInvalidParams validates required intent extras listed
 * as flat key/name/log-flag triples. handleReplaceInstall removes pay.png and, depending on
 * versions, downloaded files. translateJSPayInfo splits an ampersand-separated key=value string
 * and hands each pair to translateCodeIntent, which stores it under a renamed intent extra.
 */
package cn.uc.paysdk.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.utils.VersionUtil;
import cn.uc.paysdk.log.Logger;
import cn.uc.paysdk.upgrade.SDKUpgradeCtrl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

@SuppressWarnings("nls")
public class Utils {
	private static final String TAG = "Utils";

	private static final String IMAGE_PATH = "images/pay.png";

	private Utils() {
	}

	public static String checkInvalidParams(Intent intent, String methodId, List<String> paramsParameter) {
		// The list is read in triples; a size of 7 gives two triples and the seventh element is
		// ignored. Returns the first name whose extra is absent or empty, after marking failure
		// with its flag, or null when all are present.
		for (int i = 0; i < paramsParameter.size() / 3; i++) {
			String paramKey = paramsParameter.get(i * 3);
			String paramName = paramsParameter.get(i * 3 + 1);
			String paramLogFlag = paramsParameter.get(i * 3 + 2);

			if (!intent.hasExtra(paramKey)) {
				Logger.markFail(methodId, paramLogFlag, "");
				return paramName;
			} else if (TextUtils.isEmpty(intent.getStringExtra(paramKey))) {
				Logger.markFail(methodId, paramLogFlag, "");
				return paramName;
			}
			SDKLog.d(TAG, "\u68c0\u67e5\u53c2\u6570\u662f\u5426\u4e3a\u7a7a->key:" + paramKey + " name:" + paramName);
		}
		return null;
	}

	/**
	 * 处理替换安装信息
	 */
	public static void handleReplaceInstall(Context context) {
		//内置版本高于已下载版本时，清除已下载的资源文件
		String upgradePath = context.getFilesDir().getAbsolutePath() + File.separator + SDKUpgradeCtrl.ASSETS_UCPAYSDK;
		String entryXml = upgradePath + File.separator + SDKUpgradeCtrl.jarFoldername + File.separator
				+ SDKUpgradeCtrl.ENTRY_XML;
		// pay.png is deleted on every call, whatever the version outcome.
		String payPngPath = context.getFilesDir().getAbsolutePath() + File.separator + IMAGE_PATH;
		File file = new File(payPngPath);
		if (file.exists()){
			file.delete();
		}
			
		String versionSDK = SDKUpgradeCtrl.getEntryVersion(entryXml);
		if (TextUtils.isEmpty(versionSDK)) {
			// Without a readable installed version only the native library file is removed; the
			// downloaded folder stays.
			SDKUpgradeCtrl.delete(NativeApi.getSoFullPath(context));
		} else {
			// When the bundled shell is newer, for example shell 2.0 against downloaded 1.9, both
			// the downloaded folder and the library file are removed; otherwise nothing more is
			// deleted.
			if (VersionUtil.versionCompare(CommonVars.SDK_SHELL_VERSION, versionSDK) > 0) {
				// 比较内置版本号跟files/UCPaySDK里面的版本号
				SDKUpgradeCtrl.delete(upgradePath);
				SDKUpgradeCtrl.delete(NativeApi.getSoFullPath(context));
				return;
			}
		}
	}

	/**
	 * 分割"=",CODE用
	 */
	private static void translateCodeIntent(String str, Intent intent) {
		// Only exact key=value pairs are used: "a=b=c" splits into 3 parts and "key=" into 1, so
		// both are dropped.
		String[] args = str.split("\\=");
		if (args.length == 2) {
			// Keys match case-insensitively and are renamed where needed (order_id becomes
			// cp_order_id, prd_name becomes product_name, order_amt becomes order_amount); unknown
			// keys are ignored.
			if (args[0].equalsIgnoreCase("game_id")) {
				intent.putExtra("game_id", args[1]);
			} else if (args[0].equalsIgnoreCase("order_id")) {
				intent.putExtra("cp_order_id", args[1]);
			} else if (args[0].equalsIgnoreCase("user_id")) {
				intent.putExtra("user_id", args[1]);
			} else if (args[0].equalsIgnoreCase("prd_name")) {
				try {
					// Only the product name is URL-decoded; if decoding throws
					// UnsupportedEncodingException, that extra is not set.
					String validatedData = URLDecoder.decode(args[1], "UTF-8");
					intent.putExtra("product_name", validatedData);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (args[0].equalsIgnoreCase("order_amt")) {
				intent.putExtra("order_amount", args[1]);
			} else if (args[0].equalsIgnoreCase("notify_url")) {
				intent.putExtra("notify_url", args[1]);
			} else if (args[0].equalsIgnoreCase("attach_info")) {
				intent.putExtra("attach_info", args[1]);
			}
		}
	}

	/**
	 * 分割"&",CODE用
	 */
	public static void translateJSPayInfo(String jsonInfo, Intent intent) {
		if (!TextUtils.isEmpty(jsonInfo)) {
			String[] params = jsonInfo.split("\\&");
			for (String str : params) {
				// Empty segments, such as those from "&&", are skipped.
				if (!TextUtils.isEmpty(str)) {
					translateCodeIntent(str, intent);
				}
			}
		}
	}
}
