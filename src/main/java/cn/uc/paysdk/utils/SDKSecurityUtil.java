/*
 * Checks that a file is unchanged by fingerprinting its first and last 5 KB blocks, using the MD5
 * of each block's Base64 text, against values stored per package name in SdkPreference. With
 * isSave true the current fingerprints are stored and the check passes. Otherwise a missing stored
 * value is recorded as the first use, and any mismatch fails. Files under 5 KB, IO errors and
 * mismatches return false, and the file is closed in finally.
 */
package cn.uc.paysdk.utils;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.setting.SdkPreference;

import java.io.IOException;
import java.io.RandomAccessFile;

@SuppressWarnings("nls")
public class SDKSecurityUtil {
	/**
	 * 5 * 1024 = 5120 bytes, the size of each fingerprinted block.
	 */
	private final static int BLOCK_SIZE = 5 * 1024;

	public static boolean ODexValidate(String path, String packName, boolean isSave) {
		boolean result = false;
		RandomAccessFile randomAccessFileReader = null;
		try {
			randomAccessFileReader = new RandomAccessFile(path, "r");
			long rafLength = randomAccessFileReader.length();
			// 1 文件不得小于 BLOCK_SIZE
			if (rafLength < BLOCK_SIZE)
				return result;

			// 2 验证文件开头BLOCK_SIZE字节的md5相符
			long seekPositon = rafLength - BLOCK_SIZE;
			if (seekPositon < 0)
				return result;
			byte[] firstBlock = new byte[BLOCK_SIZE];
			byte[] lastBlock = new byte[BLOCK_SIZE];

			// 读最前面的BLOCK_SIZE个字节
			int number = randomAccessFileReader.read(firstBlock);
			if (-1 == number)
				return result;
			String strPermfixMD5 = SecurityUtil.md5(Base64.encode(firstBlock));
			if (isSave) {
				// 将strPermfixMD5保存到本地
				SdkPreference.setODexPerfixMd5(packName, strPermfixMD5);
			} else {
				String localPermfixMD5 = SdkPreference.getODexPerfixMd5(packName);
				if (TextUtils.isEmpty(localPermfixMD5)) {
					// 尚未存储此值时，保存当前值
					SdkPreference.setODexPerfixMd5(packName, strPermfixMD5);
				} else {
					// 判断值是否相同
					if (!localPermfixMD5.equals(strPermfixMD5)) {
						// Fails before the tail is read, so the stored suffix value is left
						// untouched.
						return result;
					}
				}
			}

			// 3 验证文件结尾BLOCK_SIZE字节的md5相符
			// 到文件结尾读最后的BLOCK_SIZE个字节
			randomAccessFileReader.seek(seekPositon);
			number = randomAccessFileReader.read(lastBlock);
			if (-1 == number)
				return result;
			String strSuffixMD5 = SecurityUtil.md5(Base64.encode(lastBlock));
			if (isSave) {
				// 将strSuffixMD5保存到本地
				SdkPreference.setODexSuffixMd5(packName, strSuffixMD5);
			} else {
				String localtSuffixMD5 = SdkPreference.getODexSuffixMd5(packName);
				if (TextUtils.isEmpty(localtSuffixMD5)) {
					// 尚未存储此值时，保存当前值
					SdkPreference.setODexSuffixMd5(packName, strSuffixMD5);
				} else {
					// 判断值是否相同
					if (!localtSuffixMD5.equals(strSuffixMD5)) {
						return result;
					}
				}
			}

			// Reached only when both blocks were read and each either matched, was newly stored or
			// was saved.
			result = true;
			return result;

		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} finally {
			if (null != randomAccessFileReader) {
				try {
					randomAccessFileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
