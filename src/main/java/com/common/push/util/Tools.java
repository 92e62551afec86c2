/*
 * Static helpers for a push client: MD5, CRC32 and hex strings, settings stored through Android
 * Settings.System with optional AES, triple-DES text encoding, date and number formatting, pinyin
 * initials, nine-patch chunks, view helpers and distance on a sphere. saveSetting and loadSetting
 * both derive the AES key from the MD5 of the setting key, so a value reads back only with the
 * same key name and flag. encode depends on genCroptyKey for its 24-byte key. getPY maps
 * characters through getWord and the codeTable filled in the static initializer. getNinePatch
 * builds its chunk with getChunk and putInt.
 */
package com.common.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.common.push.async_http.BaseResponse;
import com.netease.game.common.context.AppContext;
import com.netease.pushcenter.host.document.AppItem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-instance state; every member is static except appItemFromJson and appItemToJson,
 * which need an instance.
 */
public class Tools {

	public static final String RMB = "\uffe5";
	public static final String TAG = Tools.class.getName();
	
	/**
	 * Shared formatter used by getDate; getCurrentDateStr builds its own.
	 */
	static SimpleDateFormat simpledate = new SimpleDateFormat("yyyy年MM月dd日");

	/**
	 * Radius used by getDistance; the result comes out in the same unit as this value.
	 */
	private static double EARTH_RADIUS = 6378.137;

	/**
	 * Writes two uppercase hex characters per byte. Masking with 0xf0 before the shift keeps
	 * negative bytes in 0..15, so -1 gives "FF". A null array throws.
	 */
	public static String toHexStringNew(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * Only emptiness and a length of 32 are checked, not which characters are used.
	 */
	public static boolean verifyPushId(String pushId) {
		return (!TextUtils.isEmpty(pushId) && pushId.length() == 32);
	}

	/**
	 * Hashes the platform default charset bytes; the unsigned 32-bit result fits in a long, 0 to
	 * 4294967295.
	 */
	public static long crc32(String str) {
		CRC32 crc = new CRC32();
		crc.update(str.getBytes());
		return crc.getValue();
	}
	

	/**
	 * MD5编码
	 */
	public static byte[] getMD5Bytes(String message) {
		// Returns null when the digest fails or message is null, since the exception is swallowed.
		// Uses the default charset, unlike md5New and getMD5, which use UTF-8.
		MessageDigest algorithm = null;
		byte[] out = null;
		try {
			algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(message.getBytes());
			out = algorithm.digest();
		} catch (Exception e) {
		}
		return out;
	}
	

	/**
	 * 保存加密后的数据到系统中
	 * 
	 * @param context
	 * @param key
	 * @param value
	 * @param needEnCode
	 *            是否进行aes加密,如果true 加密， false不加密
	 * 
	 * @return is aes encode value save success?
	 */

	public static boolean saveSetting(Context context, String key,
			String value, boolean needEnCode) {

		// The AES key is the 16-byte MD5 of the key name, so loadSetting can rebuild it from the
		// name alone. Null or empty values are stored without encryption. Any exception, such as a
		// missing write-settings permission, is caught and gives false.
		boolean isSaveSuccess = false;
		try {
			String storeValue = value;

			// AES加密，只加密值，不加密key
			if (needEnCode && !TextUtils.isEmpty(value)) {
				storeValue = Base64.encode(AES.encrypt(getMD5Bytes(key),
						value.getBytes()));
			}

			isSaveSuccess = Settings.System.putString(context.getContentResolver(), key,
					storeValue);

		} catch (Exception e) {
			e.printStackTrace();

		}

		return isSaveSuccess;
	}

	/**
	 * 从系统中读取被加密的数据
	 * 
	 * @param context
	 * @param key
	 * @param needDeCode
	 *            值是否需要aes解密,如果true 解密， false不解密
	 * @return 加密前的值，null值为读取错误
	 * 
	 * */

	public static String loadSetting(Context context, String key,
			boolean needDeCode) {

		// Null when the setting is absent. With needDeCode, an empty or missing value and any
		// Base64 or decryption failure all give null; without it, the raw stored text comes back.
		String result = Settings.System.getString(context.getContentResolver(),
				key);
		if (needDeCode) {

			if (!TextUtils.isEmpty(result)) {
				try {

					// Bytes become text with the default charset, matching value.getBytes() in
					// saveSetting.
					result = new String(AES.decrypt(getMD5Bytes(key),
							Base64.decode(result)));

				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
			} else {
				result = null;
			}
		}

		return result;
	}


	/**
	 * Index 0..15 maps a nibble to its uppercase digit, for example 10 to 'A'.
	 */
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Produces the same output as toHexStringNew; md5New and getMD5 use this one.
	 */
	public static String toHexString2(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * @param s
	 *            需要进行MD5加密的数据
	 * @return md5 加密后的结果
	 */

	public static String md5New(String s) {

		// Returns the 32-character uppercase hex digest of the UTF-8 bytes, or "" if the algorithm
		// or charset is missing.
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes("UTF-8"));
			byte messageDigest[] = digest.digest();

			// Create Hex String
			return toHexString2(messageDigest);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "";

	}

	/**
	 * MD5加密，失败时返回原字符串
	 */
	public static String getMD5(String str) {
		// Lowercase hex digest. On any failure it returns the input unchanged, so callers cannot
		// tell a hash from the fallback by its type.
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.reset();
			digest.update(str.getBytes("UTF-8"));
			byte[] hash = digest.digest();
			String md5 = toHexString2(hash);
			md5 = md5.toLowerCase();
			return md5;
		} catch (Exception e) {
			e.printStackTrace();
			return str;
		}

	}

	/**
	 * 将32个随机数拼接后取MD5作为随机串
	 */
	public static String getRandom() {

		String result = "";
		Random r = new Random();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 32; i++) {
			// nextInt(95) + 32 gives 32..126, appended as decimal digits, not characters: 65 adds
			// "65". The seed is therefore 64 to 96 characters long, and its MD5 is 32 lowercase
			// hex characters, the length verifyPushId accepts.
			sb.append(r.nextInt(95) + 32);
		}

		result = getMD5(sb.toString());

		return result;

	}

	/**
	 * 将数字切割为XX,XXX,XXX.XX的形式
	 */
	public static String splitNumber(String number) {

		// Null or empty input is returned as is. Only the text before the first dot and the part
		// after it are used.
		if (!Tools.isEmpty(number)) {
			String money = "";
			String[] monStrings = number.split("\\.");

			if (monStrings.length > 0) {

				// Walks the integer part from its last character, prepending each one and adding a
				// comma before every third character counted from the right. For "1234567.89",
				// commas go in at j=3 and j=6, giving "1,234,567", and then ".89" is appended.
				for (int j = 0; j < monStrings[0].length(); j++) {

					if (j != 0 && j % 3 == 0) {
						money = "," + money;
					}

					money = monStrings[0].charAt(monStrings[0].length() - 1
							- j)
							+ money;
				}

			}
			if (monStrings.length > 1) {
				money += "." + monStrings[1];
			}

			number = money;
		}

		return number;
	}

	/**
	 * Integer.toHexString on 0xFF & b turns -1 into "ff". A single digit is padded, so 0x0A gives
	 * "0a". The output is lowercase.
	 */
	private static String toHexString(byte[] bytes) {
		StringBuilder hexString = new StringBuilder();

		for (byte b : bytes) {
			// 转换为十六进制字符串
			String str = Integer.toHexString(0xFF & b);
			// 将每位十六进制字符串补齐为两位
			while (str.length() < 2) {
				str = "0" + str;
			}
			hexString.append(str);
		}

		return hexString.toString();
	}

	// 求阶乘
	public static long getFactorial(int N) {
		// N of zero or less gives 1. A long holds values up to 20!, and larger N wraps silently.
		long sum = 1;
		for (int i = 1; i <= N; i++) {
			sum = sum * i;
		}

		return sum;
	}

	// 组合数，从N个中取M个
	public static long getCombination(int M, int N) {
		// Counts ways to take M of N and returns 0 when M > N. The larger of M and N−M becomes h,
		// so the product N·(N−1)…(h+1) has the fewest factors, and it is divided by l!. For M=2,
		// N=5: h=3, l=2, the product is 5·4=20, and dividing by 2 gives 10. Large N can overflow
		// the product.
		if (N >= M) {
			long NShouldSum = 1;

			int h;
			int l;

			if (M > (N - M)) {

				h = M;
				l = N - M;
			} else {

				h = N - M;
				l = M;
			}

			for (int i = N; i > h; i--) {

				NShouldSum = (NShouldSum * i);
			}
			long resultSum = getFactorial(l);
			return NShouldSum / resultSum;
		}
		return 0;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int getPixelByDip(Context context, int dpValue) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5+0.5, which is 5.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 sp 的单位 转成为 px(像素)
	 */
	public static int getPixelBySp(Context context, int spValue) {
		// The cast truncates without rounding: 3 sp at scaledDensity 1.5 gives 4.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale);
	}

	// 将毫秒数字符串转为简易的日期格式
	public static String getDate(String millisText) {

		// "0" gives "". A null or non-numeric text also gives "", through the catch. The date is
		// formatted in the default time zone.
		try {
			// 从String类型转换成date类型
			long millis = Long.valueOf(millisText);
			if (millis == 0L) {
				return "";
			}

			Date temp = new Date(millis);
			Calendar ca = Calendar.getInstance();
			ca.setTime(temp);

			return simpledate.format(ca.getTime());
		} catch (Exception e) {
			return "";
		}

	}

	// 获取当前日期的简易格式字符串
	public static String getCurrentDateStr() {
		// This local formatter shadows the static field.
		SimpleDateFormat simpledate = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date());
		return simpledate.format(ca.getTime());
	}

	/**
	 * Parses to midnight of that day in the default time zone; -1 means the text could not be
	 * parsed.
	 */
	public static long convertTimeMillis(String ts) {
		String format = "yyyy-MM-dd";
		SimpleDateFormat oldFormat = new SimpleDateFormat(format);
		Date date = null;
		long millis = -1;
		try {

			date = oldFormat.parse(ts);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (null != date) {
			millis = date.getTime();
		}

		return millis;

	}



	/**
	 * A null stream or an IOException gives null, and partial data is discarded. Reading stops
	 * when read returns 0 or -1. The stream is not closed here, so the caller keeps ownership.
	 */
	public static byte[] inputStreamToBytes(InputStream stream) {
		byte[] bytes = null;
		if (stream != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int size = 512;
			byte[] buffer = new byte[size];
			try {
				int len = 0;
				while ((len = stream.read(buffer, 0, size)) > 0) {
					baos.write(buffer, 0, len);
				}
			} catch (IOException e) {
				return null;
			}
			bytes = baos.toByteArray();
		}

		return bytes;
	}

	/**
	 * A String argument resolves to the String overload below; other CharSequences come here.
	 */
	public static boolean isEmpty(CharSequence str) {
		if (str == null || str.length() == 0)
			return true;
		else
			return false;
	}

	public static boolean isEmpty(String str) {
		if (str == null || "".equals(str))
			return true;
		else
			return false;
	}


	/**
	 * Gives null for a null throwable. Otherwise it lists only the frames, each followed by a
	 * newline, without the message or cause.
	 */
	public static String getStackTrace(Throwable tr) {

		String result = null;

		if (tr != null && tr.getStackTrace() != null) {
			StackTraceElement[] stackTrace = tr.getStackTrace();

			result = "";
			for (StackTraceElement element : stackTrace) {
				result += element.toString();
				result += "\n";
			}

		}

		return result;
	}

	/**
	 * 解析 yyyy-MM-dd HH:mm:ss 格式的时间，按 GMT+8 时区
	 **/
	public static Date GetDate(String sValue) {

		// Reads fixed positions: year 0–3, month 5–6, day 8–9, hour 11–12, minute 14–15, second
		// 17–18. Separators are not checked. Shorter text throws StringIndexOutOfBoundsException,
		// and non-digits throw NumberFormatException.
		int nYear = Integer.parseInt(sValue.substring(0, 4));
		int nMonth = Integer.parseInt(sValue.substring(5, 7));
		int nDay = Integer.parseInt(sValue.substring(8, 10));
		int nHour = Integer.parseInt(sValue.substring(11, 13));
		int nMinute = Integer.parseInt(sValue.substring(14, 16));
		int nSecond = Integer.parseInt(sValue.substring(17, 19));

		// Uses GMT+8 whatever the device zone, so the returned instant is that wall-clock time in
		// GMT+8.
		Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+8"));
		calendar.set(Calendar.YEAR, nYear);
		// Calendar months start at zero.
		calendar.set(Calendar.MONTH, nMonth - 1);
		calendar.set(Calendar.DATE, nDay);
		calendar.set(Calendar.HOUR_OF_DAY, nHour);
		calendar.set(Calendar.MINUTE, nMinute);
		calendar.set(Calendar.SECOND, nSecond);
		// Clears the milliseconds left from the current time taken by getInstance.
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();

	}

	/**
	 * 通过分隔符分开字符串
	 * 
	 * */

	public static String[] Split(String src, int de) {
		// de is a character code searched with indexOf(int). Each delimiter starts a new element,
		// so empty fields are kept, trailing ones included: "a,,b" gives ["a","","b"] and "a,"
		// gives ["a",""]. A null src throws.
		Vector<String> temp = new Vector<String>();
		String tsrc;
		String t;
		String[] r;
		int index;

		tsrc = src;
		while (true) {
			index = tsrc.indexOf(de);
			// A positive index takes the text before the delimiter, 0 records an empty field, and
			// -1 adds the remainder as the last element and ends the loop.
			if (index > 0) {
				t = tsrc.substring(0, index);
				temp.addElement(t);
				tsrc = tsrc.substring(index + 1);
			} else {
				if (index != 0) {
					temp.addElement(tsrc);
					break;
				} else {
					temp.addElement("");
					tsrc = tsrc.substring(index + 1);
				}
			}
		}

		r = new String[temp.size()];
		temp.copyInto(r);
		return r;
	}

	/**
	 * 随机抽取数组中多个元素
	 * 
	 * @param array
	 * @param length
	 * 
	 * */
	public static ArrayList<Integer> randomPick(ArrayList<Integer> array,
			int length) {

		// Null gives a new empty list. A length larger than the size returns the original list
		// unchanged. Otherwise a new list holds values from `length` distinct random positions,
		// sorted ascending; equal values at two positions can both appear.
		if (null == array) {
			array = new ArrayList<Integer>();
		} else {

			if (length <= array.size()) {
				Integer[] indexs = new Integer[array.size()];
				for (int i = 0; i < indexs.length; i++) {
					indexs[i] = i;
				}

				int fetch, lim;
				lim = indexs.length;
				Random mr = new Random();
				// A Fisher–Yates shuffle: position i swaps with a random position in i..lim-1, so
				// each permutation of indices is equally likely. The whole array is shuffled,
				// though only the first `length` entries are read.
				for (int i = 0; i < lim; i++) {
					fetch = mr.nextInt(lim - i);
					int t = indexs[i + fetch];
					indexs[i + fetch] = indexs[i];
					indexs[i] = t;

				}

				// 取下标
				ArrayList<Integer> indexArray = new ArrayList<Integer>();
				for (int i = 0; i < length; i++) {
					indexArray.add(array.get(indexs[i]));
				}

				// Sorts ascending by value; a null element would throw when unboxed.
				Collections.sort(indexArray, new Comparator<Integer>() {
					@Override
					public int compare(Integer object1, Integer object2) {

						return object1 < object2 ? -1 : object1.equals(object2) ? 0
								: 1;

					}
				});

				array = indexArray;

			}

		}

		return array;

	}

	/**
	 * 根据拉伸点生成 9patch 的 chunk 数据
	 **/

	public static byte[] getChunk(int[] xs, int[] ys) {
		// Builds a chunk for android.graphics.NinePatch: a 32-byte header, then 4-byte ints for
		// the x dividers, the y dividers and one color entry per region. All four paddings are 10.
		// Counts are stored as single bytes, so they must fit in a byte.
		byte numXDims;
		byte numYDims;
		int paddingLeft = 10;
		int paddingRight = 10;
		int paddingTop = 10;
		int paddingBottom = 10;

		numXDims = (byte) xs.length;
		numYDims = (byte) ys.length;

		// The dividers split the image into (x+1)·(y+1) regions. With two x and two y dividers
		// that is 9 colors, and size = 32+8+8+36 = 84 bytes.
		byte numColors = (byte) ((numXDims + 1) * (numYDims + 1));
		int size = 4 * 8 + numXDims * 4 + numYDims * 4
				+ numColors * 4;

		byte[] allocBytes = new byte[size];

		int offset = 0;
		allocBytes[offset] = 0;

		offset++;
		allocBytes[offset] = numXDims;

		offset++;
		allocBytes[offset] = numYDims;

		offset++;
		allocBytes[offset] = numColors;

		offset++;
		// Zeroes the bytes after the four count bytes. The offset then moves from 4 to 12, where
		// the paddings go at 12, 16, 20 and 24; bytes 28–31 stay zero from allocation.
		for (int i = 0; i < 9; i++) {
			allocBytes[i + offset] = 0;
		}

		offset += 8;
		putInt(allocBytes, offset, paddingLeft);

		offset += 4;
		putInt(allocBytes, offset, paddingRight);

		offset += 4;
		putInt(allocBytes, offset, paddingTop);

		offset += 4;
		putInt(allocBytes, offset, paddingBottom);

		// 拉伸点数据从第32字节开始
		offset = 32;

		for (int i = 0; i < xs.length; i++) {
			putInt(allocBytes, offset, xs[i]);
			offset += 4;
		}

		for (int i = 0; i < ys.length; i++) {
			putInt(allocBytes, offset, ys[i]);
			offset += 4;
		}

		int index = numColors;

		int lastColor = 16777185 / index;

		// Each color entry is written as the int 1.
		for (int i = 0; i < numColors; i++) {

			putInt(allocBytes, offset, 1);
			offset += 4;

		}

		return allocBytes;
	}

	/**
	 * Writes little-endian, so 10 becomes bytes 0A 00 00 00. The caller must leave room for
	 * offset+3.
	 */
	static void putInt(byte[] bytes, int offset, int value) {
		bytes[offset] = (byte) (value & 0xFF);
		bytes[offset + 1] = (byte) ((value >> 8) & 0xFF);
		bytes[offset + 2] = (byte) ((value >> 16) & 0xFF);
		bytes[offset + 3] = (byte) ((value >> 24) & 0xFF);
	}

	/**
	 * @param bm
	 *            原图片
	 * @param x
	 *            拉伸x点
	 * @param y
	 *            拉伸y点
	 * 
	 * */

	public static NinePatch getNinePatch(Bitmap bm, int[] x, int[] y) {

		// Wraps the bitmap with the chunk from getChunk and no source name.
		NinePatch img9Patch = new NinePatch(bm, getChunk(x, y), null);

		return img9Patch;
	}

	/**
	 * 获取字符串的拼音编码
	 */
	public static String getPY(String str) {
		// Null or blank input gives "". ASCII characters are kept, and each other character
		// becomes one letter from getWord. An encoding failure returns "".
		String retu_Code = "";
		if (str == null || str.trim().length() == 0) {
			retu_Code = "";
		} else {
			str = str.trim();
			byte[] gbkBytes = null;
			try {
				gbkBytes = str.getBytes("gbk");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return retu_Code;
			} catch (RuntimeException e) {
				e.printStackTrace();
				return retu_Code;
			}

			// In GBK, a positive byte is a single-byte character and is copied. Otherwise the byte
			// starts a pair, and adding 256 maps each signed byte to 128..255. The code is
			// high*256+low: bytes -80 and -95 become 176 and 161, giving 45217, the first code in
			// the 'A' row, so "A".
			for (int i = 0; i < gbkBytes.length;) {
				// 大于0的是ASCII码，否则是中文，中文占两个byte
				if (gbkBytes[i] > 0)
					retu_Code += new String(gbkBytes, i, 1);
				else {

					int high = gbkBytes[i];
					int low = gbkBytes[i + 1];
					high = 256 + high;
					low = 256 + low;
					retu_Code += getWord(high * 256 + low);
					i += 2;
					continue;
				}
				i++;
			}
		}
		return retu_Code;
	}

	/**
	 * 通过字符串找到固定的首字符
	 */
	private static String getWord(int areacode) {
		// Scans A to Z, skipping rows left null, and returns the letter whose inclusive range
		// holds the code. A code in no row, such as one between X's end at 53640 and Y's start at
		// 53689, gives "?".
		char start = 'A';
		char end = 'Z';
		char result = '?';
		for (char c = start; c <= end; c++) {
			if (codeTable[c - start][0] == null) {
				continue;
			}
			int startcode = Integer.parseInt(codeTable[c - start][0]);
			int endcode = Integer.parseInt(codeTable[c - start][1]);
			if (areacode >= startcode && areacode <= endcode) {
				result = c;
				break;
			}
		}
		return String.valueOf(result);
	}

	/**
	 * GB2312字符表
	 */
	private static String codeTable[][] = null;

	static {
		// The rows for I, U and V stay null. The ranges do not overlap, so at most one row
		// matches.
		codeTable = new String[26][2];
		codeTable['A' - 'A'][0] = "45217";
		codeTable['A' - 'A'][1] = "45252";

		codeTable['B' - 'A'][0] = "45253";
		codeTable['B' - 'A'][1] = "45760";

		codeTable['C' - 'A'][0] = "45761";
		codeTable['C' - 'A'][1] = "46317";

		codeTable['D' - 'A'][0] = "46318";
		codeTable['D' - 'A'][1] = "46825";

		codeTable['E' - 'A'][0] = "46826";
		codeTable['E' - 'A'][1] = "47009";

		codeTable['F' - 'A'][0] = "47010";
		codeTable['F' - 'A'][1] = "47296";

		codeTable['G' - 'A'][0] = "47297";
		codeTable['G' - 'A'][1] = "47613";

		codeTable['H' - 'A'][0] = "47614";
		codeTable['H' - 'A'][1] = "48118";

		codeTable['J' - 'A'][0] = "48119";
		codeTable['J' - 'A'][1] = "49061";

		codeTable['K' - 'A'][0] = "49062";
		codeTable['K' - 'A'][1] = "49323";

		codeTable['L' - 'A'][0] = "49324";
		codeTable['L' - 'A'][1] = "49895";

		codeTable['M' - 'A'][0] = "49896";
		codeTable['M' - 'A'][1] = "50370";

		codeTable['N' - 'A'][0] = "50371";
		codeTable['N' - 'A'][1] = "50613";

		codeTable['O' - 'A'][0] = "50614";
		codeTable['O' - 'A'][1] = "50621";

		codeTable['P' - 'A'][0] = "50622";
		codeTable['P' - 'A'][1] = "50905";

		codeTable['Q' - 'A'][0] = "50906";
		codeTable['Q' - 'A'][1] = "51386";

		codeTable['R' - 'A'][0] = "51387";
		codeTable['R' - 'A'][1] = "51445";

		codeTable['S' - 'A'][0] = "51446";
		codeTable['S' - 'A'][1] = "52217";

		codeTable['T' - 'A'][0] = "52218";
		codeTable['T' - 'A'][1] = "52697";

		codeTable['W' - 'A'][0] = "52698";
		codeTable['W' - 'A'][1] = "52979";

		codeTable['X' - 'A'][0] = "52980";
		codeTable['X' - 'A'][1] = "53640";

		codeTable['Y' - 'A'][0] = "53689";
		codeTable['Y' - 'A'][1] = "54480";

		codeTable['Z' - 'A'][0] = "54481";
		codeTable['Z' - 'A'][1] = "55289";
	}

	/**
	 * 
	 * 加密数据
	 * 
	 * @param data
	 *            　需要加密的明文数据
	 * 
	 * @param nearKeyWord
	 *            　用于生成密匙的随机串
	 * 
	 * @return 返回加密后的数据
	 */

	public static String encode(String data, String nearKeyWord) {

		DES des = new DES();

		byte[] ciperText = null;

		try {

			ciperText = data.getBytes("utf-8");

			// 保存3个密匙的byte数组

			byte[][] key = new byte[3][8];

			// genCroptyKey returns 24 bytes, or null when nearKeyWord's UTF-8 length is outside
			// 8..20, which makes this return "". Decoding needs the same nearKeyWord.
			byte[] k = genCroptyKey(DES.getNTESKey(), nearKeyWord);
			if (k == null) {
				return "";
			}

			// 分拆密匙，得到加密的byte数组

			System.arraycopy(k, 0, key[0], 0, k.length / 3);

			// k.length/3 is 8, so the three keys take bytes 0–7, 8–15 and 16–23.
			System.arraycopy(k, k.length / 3, key[1], 0, k.length / 3);

			System.arraycopy(k, k.length * 2 / 3, key[2], 0, k.length / 3);

			ciperText = des.TripleDesEncrypt(key[0], key[1], key[2], ciperText);

			return Base64.encode(ciperText);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "";

	}

	/**
	 * 生成加密用的密匙
	 * 
	 * @param cryptKey
	 *            　原始密匙
	 * 
	 * @param nearKeyWord
	 *            　随机生成的串
	 * 
	 * @return 返回生成的密匙，参数不合法时为null
	 */

	public static byte[] genCroptyKey(byte[] cryptKey, String nearKeyWord) {

		// Returns null when cryptKey is null or not 24 bytes, or when nearKeyWord's UTF-8 length
		// is outside 8..20.
		if (cryptKey == null) {
			return null;
		}

		// 随机串的字节
		byte[] kb = null;

		// 返回的密匙
		byte[] outKey = null;

		try {
			kb = nearKeyWord.getBytes("utf-8");

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
			return null;

		}

		// 长度
		int clen = kb.length;

		// 检查是否是24byte

		if (cryptKey.length != 24) {
			return null;
		}

		// 检查kb是否在8～20
		if (clen < 8 || clen > 20) {

			return null;
		}

		outKey = new byte[24];

		// 按下标除三的余数分别做与、或、异或运算
		for (int i = 0; i < cryptKey.length; i++) {
			// In Java, + binds tighter than &, | and ^, so each byte is cryptKey[i] op (kb[i %
			// len] + i), cut back to a byte. At i=4, i%3 is 1, so it is cryptKey[4] | (kb[4]+4). A
			// short kb repeats through the modulo.
			switch (i % 3) {
			case 0:
				outKey[i] = (byte) (cryptKey[i] & kb[i % kb.length] + i);
				break;
			case 1:
				outKey[i] = (byte) (cryptKey[i] | kb[i % kb.length] + i);
				break;
			case 2:
				outKey[i] = (byte) (cryptKey[i] ^ kb[i % kb.length] + i);
				break;

			}
		}

		System.out.println("key=" + outKey.toString());

		return outKey;
	}

	/**
	 * Ascent is negative, so descent−ascent is the full line height. It is rounded up and 2 px are
	 * added: ascent -11.2 and descent 2.9 give 14.1, then 15, then 17.
	 */
	public static int measureTextHeight(Paint p) {
		Paint.FontMetrics fm = p.getFontMetrics();
		double height = Math.ceil(fm.descent - fm.ascent) + 2;

		return (int) height;
	}
	

	public static boolean isMobileNO(String mobiles){        
		// Accepts exactly 11 digits: 13 then any digit, 15 then a digit other than 4, or 18 then 0
		// or 5–9, followed by eight digits. The class [^4,\D] also rejects a comma and non-digits.
		// A null argument throws.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");        
		Matcher m = p.matcher(mobiles);        
		return m.matches();    
		}
	
	// 获取应用的版本号
	public static int getPackageVersionCode(Context context) throws PackageManager.NameNotFoundException {
       
        // NameNotFoundException passes to the caller.
        String pckName = context.getPackageName();

        PackageInfo pinfo = context.getPackageManager().getPackageInfo(pckName, PackageManager.GET_CONFIGURATIONS);

        return pinfo.versionCode;
       
    }
	
	public static boolean isEmailValid(String strEmail) {
		
		boolean nRet = false;

		if (!isEmpty(strEmail) && strEmail.contains("@") && strEmail.contains(".")) {
			int nStart = strEmail.indexOf("@");
			if (-1 != nStart && 0 != nStart && strEmail.length() - 1 != nStart){
				nStart = strEmail.indexOf(".", nStart);
				if (-1 != nStart && 0 != nStart && strEmail.length() - 1 != nStart){
					nRet = true;
				}
		}
		}

		return nRet;
	}
	
	public static void truncateTextViewByMaxLine(final TextView view, final int maxLine){
		
		ViewTreeObserver vto = view.getViewTreeObserver();     
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {           
			@Override     
			public void onGlobalLayout() {   
				// Removing the listener first makes it run once, on the next layout, so the
				// setText below does not trigger it again.
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				int lineCount = view.getLineCount();     
				
				if (lineCount > maxLine) {    
					
					// getLineEnd(maxLine - 1) is the end of the last allowed line, counting lines
					// from zero. Stepping back three characters leaves room for "...". The new
					// text is a plain String, so any spans are dropped. maxLine must be at least
					// 1.
					int index = view.getLayout().getLineEnd(maxLine - 1) - 3;
					
					CharSequence text = view.getText().subSequence(0, index) + "...";
					
					view.setText(text);
					
				}     
				             
			}      
		}); 
	}
	
	/**
	 * 将手机号中间四位替换为*
	 * */
	public static String parseSellPhoneNumber(String phone){
		
		// Masks only 11-character strings: "12345678901" becomes "123****8901". Other input is
		// returned unchanged.
		if(!Tools.isEmpty(phone) && phone.length()==11){
			
			String beginStr = phone.substring(0, 3);
			
			String endStr = phone.substring(7,11);
			
			phone = beginStr+"****"+endStr;
		}
		
		return phone;
		
	}
	
	/**
	 * 将小数转换成整数或被格式化".1"的字符串形式,
	 * */
    public static String floatToStr(float f,boolean isSaveZero){
    	
    	// Keeps at most one digit after the point, truncating: 3.14f gives "3.1". 2.0f gives "2"
    	// when isSaveZero is false and "2.0" when true. Text with no point, such as NaN, is
    	// returned unchanged.
    	String str = f+"";
    	
    	int point = str.indexOf(".");
    	
    	
    	if(point != -1 && str.length() > point + 1){
    		
    		try {
    			str = str.substring(0, point + 2);
    			if(!isSaveZero){
    				
					if(".0".equals(str.subSequence(point, point + 2))){
						str = str.substring(0, point);
					}
					
				}
    		} catch (Exception e) {
    			
    		}
    		
    	}
    	
    	return str;
    	
    }
    
    /**
     * Gives 0 for null or unparsable text and prints the stack trace.
     */
    public static float strToFloat(String value){
    	
    	float result = 0f;
    	
		try {
			result = Float.parseFloat(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
    }

    /**
	 * 将 String 类型转换成 long 类型
	 */
	public static long strToLong(String value) {

		// Gives 0 for null or unparsable text, like strToFloat.
		long result = 0;

		try {
			result = Long.parseLong(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
    /**
     * Gives 0 on any parse failure, without logging.
     */
    public static int strToInt(String value){
    	
    	int result = 0;
    	
		try {
			result = Integer.parseInt(value);
		} catch (Exception e) {
		}
		
		return result;
    }
	
	
	/**
	 * 改变界面字体
	 * @param parent
	 */
	public static void changeFont(ViewGroup parent, Typeface mTypeFace) {

		// Recurses depth-first through nested groups. Subclasses of TextView such as Button are
		// included. A null typeface changes nothing.
		for (int i = 0; i < parent.getChildCount(); i++) {

			View view = parent.getChildAt(i);

			if (view instanceof TextView && mTypeFace != null) {

				TextView text = (TextView) view;

				text.setTypeface(mTypeFace);

			} else if (view instanceof ViewGroup) {
				changeFont((ViewGroup) view, mTypeFace);
			}
		}

	}
	
        /**
         * Converts degrees to radians.
         */
        private static double rad(double d) { return d * Math.PI / 180.0; }
		    /** 
		     * 计算两点之间的距离 
		     *  
		     * @param lat1 
		     * @param lng1 
		     * @param lat2 
		     * @param lng2 
		     * @return 
		     */ 
		    public static double getDistance(double lat1, double lng1, double lat2, double lng2) { 
		        // Haversine formula: s is the central angle in radians, multiplied by EARTH_RADIUS
		        // and rounded to four decimals. Two points one degree of latitude apart on one
		        // meridian give 0.0174533 × 6378.137 ≈ 111.3195.
		        double radLat1 = rad(lat1); 
		        double radLat2 = rad(lat2); 
		        double a = radLat1 - radLat2; 
		        double b = rad(lng1) - rad(lng2); 
		        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + 
		                Math.cos(radLat1) * Math.cos(radLat2)* Math.pow(Math.sin(b / 2), 2))); 
		        s = s * EARTH_RADIUS; 
		        s = Math.round(s * 10000) / 10000.0; 
		        return s; 
		    } 
	
	/**
	 * A null response or empty debug info shows defaultString alone. Otherwise the info is
	 * appended with no separator. The context comes from the AppContext singleton.
	 */
	public static void showLog(BaseResponse response,String defaultString){
		
	      String info="";
	      if(response!=null)
	          info=response.getDebugInfo();
	      if(Tools.isEmpty(info))
	          AlertMessage.show(AppContext.getInstance().getContext(),  defaultString);
	      else
	          AlertMessage.show(AppContext.getInstance().getContext(), defaultString+info);
	}
	
	/**
	 * Reads only "appId" and "packageName". getString throws when either is missing, and malformed
	 * JSON also throws, so both cases return null.
	 */
	public AppItem appItemFromJson(String jsonString) {
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			AppItem appItem = new AppItem();
			appItem.setAppId(jsonObj.getString("appId"));
			appItem.setPackageName(jsonObj.getString("packageName"));
			return appItem;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public AppItem appItemToJson(String jsonString) {
		return null;
	}
	

}
