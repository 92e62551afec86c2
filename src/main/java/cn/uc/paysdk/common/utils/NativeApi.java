/*
 * Declares the Java entry points of a native library and the helpers that place it. getLoadSDKPath
 * chooses an asset path by CPU ABI, copyFileFromAssets writes an asset out to a file unless a
 * non-empty copy already exists, and getSoFullPath gives a path inside the app's private "libs"
 * directory. The native methods have no Java body, so the library must be loaded before any of
 * them is called.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.paysdk.common.security.StreamUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeApi {
	private static final String TAG = "NativeApi";
	public static final String SO_FILE_NAME = "libugpsdk.so";
	public static final String SDK_FILE_NAME = "libugpsdk.sdk";
	public static final String SDK_FILE_PATH = "libugpsdk";

	/**
	 * Calling any native method before its library is loaded throws UnsatisfiedLinkError.
	 */
	public static native int Initialize(Context context, Bundle bundle,
			AssetManager assetManager, String filesPath);

	public static native String getVersion();

	public static native byte[] encode(byte[] source);

	public static native byte[] decode(byte[] source);

	public static native byte[] m9encode(byte[] source);
	
	public static native byte[] m9decode(byte[] source);

	public static native byte[] signData(int random, byte[] param,
			int type);

	public static native byte[] validData(int random, byte[] param, int type);

	public static native byte[] vaildData(int random, byte[] param);
	
	public static native int writeMessage(String host, String param,String cookie);
	

	public static String getSoFullPath(Context context) {

		// getDir creates the private directory when it is absent, so the returned path always has
		// an existing parent.
		File libsDir = context.getDir("libs", Context.MODE_PRIVATE);
		return libsDir.getAbsolutePath() + File.separator
				+ SO_FILE_NAME;
	}

	public static String getLoadSDKPath() {
		String cpuAbi = Build.CPU_ABI;
		// This is the default for any ABI not matched below, including an empty one: "armeabi-v7a"
		// yields libugpsdk/armeabi/libugpsdk.sdk, while " ARM64-V8A " still matches after trimming
		// and case folding.
		String loadPath =SDK_FILE_PATH+File.separator+"armeabi"+File.separator+SDK_FILE_NAME;
		if (!TextUtils.isEmpty(cpuAbi)) {
			if (cpuAbi.trim().equalsIgnoreCase("arm64-v8a")) {
				loadPath = SDK_FILE_PATH+File.separator+"arm64-v8a"+File.separator+SDK_FILE_NAME;
			} else if (cpuAbi.trim().equalsIgnoreCase("x86")) {
				loadPath = SDK_FILE_PATH+File.separator+"x86"+File.separator+SDK_FILE_NAME;
			} 
		}
		return loadPath;
	}

	public static boolean copyFileFromAssets(Context context,
			String nativeAssetName, String nativeFilePath) {
		FileOutputStream fileOutputStream = null;
		InputStream inputStream = null;
		try {
			byte[] buffer = new byte[1 << 10];
			File file = new File(nativeFilePath);
			// An existing non-empty file counts as already copied, and its content is not compared
			// with the asset.
			if (!file.exists() || file.length() <= 0) {
				fileOutputStream = new FileOutputStream(file);
				inputStream = context.getAssets().open(nativeAssetName);
				int readNum = 0;
				while ((readNum = inputStream.read(buffer)) > 0) {
					fileOutputStream.write(buffer, 0, readNum);
				}
			} else {
				return true;
			}
		} catch (IOException exception) {
			exception.printStackTrace();
			// Removes a partial copy, because a non-empty leftover would pass the check above and
			// never be rewritten.
			new File(nativeFilePath).delete();
			return false;
		} finally {
			StreamUtil.close(fileOutputStream);
			StreamUtil.close(inputStream);
		}
		return true;
	}

}
