/*
 * Loads the SDK's native library once per process, runs its Initialize call and reports the result
 * code to the logger. A zero-length library file on disk is removed before the copy from assets.
 * The static flag keeps System.load from running twice, but Initialize runs on every call. Any
 * Throwable is printed and swallowed.
 */
package cn.uc.paysdk.utils;

import android.content.Context;
import android.os.Bundle;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.log.Logger;

import java.io.File;

public class NativeHelper {
	private static final String TAG = "NativeHelper";

	/**
	 * Set only after a successful copy and load, so a failed copy is retried on the next call.
	 */
	private static boolean sIsLoadNative = false;

	private NativeHelper() {
	}

	public static void handleNativeInit(Context context, Bundle paramBundle) {
		try {
			SDKLog.d(TAG, "sIsLoadNative=" + sIsLoadNative);
			String soFilePath = NativeApi.getSoFullPath(context);
			String soAssetsPath = NativeApi.getLoadSDKPath();
			
			//删除空的so文件
			File soFile = new File(soFilePath);
			if (soFile != null && soFile.exists()){
				if (soFile.length() < 1){
					soFile.delete();
				}
			}
			
			if (!sIsLoadNative) {
				if (NativeApi.copyFileFromAssets(context, soAssetsPath, soFilePath)) {
					System.load(soFilePath);
					sIsLoadNative = true;
				}
			}
			
			// Runs even when the library did not load this time; a missing native method then
			// throws UnsatisfiedLinkError, which the outer catch swallows.
			int result = NativeApi.Initialize(context,
					paramBundle, context.getAssets(),
					context.getFilesDir().getAbsolutePath());
			
			/** error code 
			 * -4	字串解析错误
			 * -3	非法数据
			 * -2	解码错误
			 * -1	读取文件错误
			 */
			switch (result) {
			// Codes other than -4 to 0 mark nothing here but are still reported as a failure
			// below.
			case -4:
				Logger.markFail("init", "init.init_format_invalid_error", CommonVars.GAME_ID);
				break;
			case -3:
				Logger.markFail("init", "init.init_data_invalid_error", CommonVars.GAME_ID);
				break;
			case -2:
				Logger.markFail("init", "init.init_decoder_error", CommonVars.GAME_ID);
				break;
			case -1:
				Logger.markFail("init", "init.pay_png_not_found", CommonVars.GAME_ID);
				break;
			case 0:
				Logger.markSuccess("init.load_png_and_decode_successful", CommonVars.GAME_ID);
				break;
			}
			
			// Every nonzero code, including unlisted ones, is reported with version=0; only 0
			// gives version=1.
			if ( result != 0 ){
				SDKLog.w(TAG, "\u521d\u59cb\u5316\u52a8\u6001\u5e93\u5931\u8d25!");
				//将初始化结果报log server
				Logger.a(TAG, "Shell", "PayPngVer", "version=0", true, CommonVars.GAME_ID);
			}else {
				//将初始化结果报log server
				Logger.a(TAG, "Shell", "PayPngVer", "version=1", true, CommonVars.GAME_ID);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
