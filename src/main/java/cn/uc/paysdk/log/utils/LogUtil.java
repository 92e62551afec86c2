/*
 * Stores log records on disk as length-prefixed UTF-8 strings and uploads a file's records to a
 * collector over HTTP. writeLog appends each record as a four-byte big-endian length followed by
 * its bytes, and readLog and getLogCount walk the same layout. Log files are named by a type
 * prefix and the day, e.g. stat_<yyyyMMdd>_log, and that prefix later chooses the LogFormatter
 * that turns the read records into the upload body. uploadLogFile posts that body, switching to a
 * DNS-resolved IP when the helper asks for one or when the first post fails, and records the
 * outcome in the shared LogContext.sIsUploadSuccess.
 */
package cn.uc.paysdk.log.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.dns.UCDNSHelper;
import cn.uc.paysdk.common.security.StreamUtil;
import cn.uc.paysdk.common.utils.DateUtil;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogFormatter;
import cn.uc.paysdk.log.impl.ANRLogFormatter;
import cn.uc.paysdk.log.impl.ActionLogFormatter;
import cn.uc.paysdk.log.impl.FatalLogFormatter;
import cn.uc.paysdk.log.impl.SystemLogFormatter;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

public class LogUtil {
	/**
	 * One name prefix per log type; getLogFormatter matches file names by these prefixes, so they
	 * must stay distinct, and as written none of them starts with another.
	 */
	public static final String ACTION_FILE_NAME_SUFFIX = "stat";
	public static final String MARK_FILE_NAME_SUFFIX = "mark";
	public static final String FATAL_FILE_NAME_SUFFIX = "fatal";
	public static final String ANR_FILE_NAME_SUFFIX = "anr";
	public static final String SYS_FILE_NAME_SUFFIX = "sys";
	public static final String UPLOAD_FILE_NAME_SUFFIX = "_upload";

	/**
	 * Full timestamp pattern used in uploading file names; getDateFromFileName tells it apart from
	 * the day pattern by length, 14 characters versus 8.
	 */
	static final String FORMATTER = "yyyyMMddHHmmss";
	/**
	 * 循环值
	 */
	static final int CYCLE =1<<30;
	static final int FORMATTER_LEN = FORMATTER.length();
	static final String YMD_FORMATTER = "yyyyMMdd";
	static final int YMD_FORMATTER_LEN = YMD_FORMATTER.length();
	private static final String TAG = "LogUtil";
	/**
	 * Upload endpoint; its host name is also the key the DNS helper resolves and caches IPs for.
	 */
	private static final String LOG_UPLOAD_URL = "http://collector.example:8080/psdk/logv3.htm";

	/**
	 * 格式化时间
	 *
	 * @param date
	 *            时间
	 * @return 格式化后的时间串
	 */
	public static String formatDate(Date date) {
		return DateUtil.format(date, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 格式化时间
	 *
	 * @param date
	 *            时间
	 * @param formatter
	 *            格式化串
	 * @return 格式化后的时间串
	 */
	public static String formatDate(Date date, String formatter) {
		return DateUtil.format(date, formatter);
	}

	/**
	 * Type codes 1 to 5 map to sys, stat, mark, fatal and anr; any other code gives an empty
	 * prefix, e.g. "_<yyyyMMdd>_log".
	 */
	public static String generateLogFileName(int type) {
		String fileName = "";
		switch (type) {
		case 1:
			fileName = SYS_FILE_NAME_SUFFIX;
			break;
		case 2:
			fileName = ACTION_FILE_NAME_SUFFIX;
			break;
		case 3:
			fileName = MARK_FILE_NAME_SUFFIX;
			break;
		case 4:
			fileName = FATAL_FILE_NAME_SUFFIX;
			break;
		case 5:
			fileName = ANR_FILE_NAME_SUFFIX;
			break;
		default:
			break;
		}
		// Files of the same type written on the same day get the same name, so writeLog appends
		// those records into one file.
		fileName = fileName + "_" + formatDate(new Date(), YMD_FORMATTER) + "_log";
		return fileName;
	}

	public static String generateUploadingLogFileName(String logFileName) {
		// The regex replaces each eight-digit run with no slash after it, i.e. the day stamp in
		// the last path segment, with a 14-digit timestamp, then appends _upload and a sequence
		// number; e.g. .../sys_<8 digits>_log becomes .../sys_<14 digits>_log_upload7 when the
		// counter reaches 7.
		return logFileName.replaceAll("[0-9]{8}(?=[^/]*$)", formatDate(new Date(), FORMATTER)) + UPLOAD_FILE_NAME_SUFFIX + nextUploadSequence();
	}

	@SuppressLint("SimpleDateFormat")
	public static Date getDateFromFileName(String fileName) {
		Date date = null;
		if (!TextUtils.isEmpty(fileName)) {
			// Expects a bare name such as stat_<date>_log: the field after the first underscore is
			// the date, and its length picks the pattern. Any other length, or fewer than two
			// fields, returns null, and a parse failure is logged and also gives null.
			String[] arr = fileName.split("_");
			if (arr != null && arr.length >= 2) {
				String dateTimeStr = arr[1];
				int formatterLen = -1;
				String formatter = null;
				if (dateTimeStr.length() == FORMATTER_LEN) {
					formatterLen = FORMATTER_LEN;
					formatter = FORMATTER;
				} else if (dateTimeStr.length() == YMD_FORMATTER_LEN) {
					formatterLen = YMD_FORMATTER_LEN;
					formatter = YMD_FORMATTER;
				}
				if (formatterLen > 0 && !TextUtils.isEmpty(formatter)) {

					try {
						date = DateUtil.parse(dateTimeStr.substring(0, formatterLen), formatter);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return date;
	}

	/**
	 * 获得日志的组数
	 *
	 * @param is
	 *            文件流
	 * @return 日志总数
	 */
	public static int getLogCount(InputStream is) {
		DataInputStream dis = null;
		int count = 0;
		try {
			dis = new DataInputStream(is);
			while (dis.available() > 0) {
				// Each record is a four-byte length followed by that many bytes; the loop skips
				// the payload and counts headers until available() reports nothing left. A read
				// error stops the loop and returns the records counted so far.
				int length = dis.readInt();
				dis.skipBytes(length);
				count++;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			StreamUtil.close(dis);
		}
		return count;
	}

	/**
	 * 获得日志的组数
	 *
	 * @param filePath
	 *            文件路径
	 * @return 日志总数
	 */
	public static int getLogCount(String filePath) {

		try {
			// A missing or unreadable file gives 0; the stream opened here is closed by the
			// overload above.
			return getLogCount(new FileInputStream(filePath));
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return 0;

	}

	private static LogFormatter getLogFormatter(String filePath) {
		String[] arr = filePath.split(File.separator);
		LogFormatter formatter = null;
		if (arr != null && arr.length > 0) {
			// Only the last path segment is matched; mark files and unknown prefixes get no
			// formatter, and null is returned.
			String fileName = arr[arr.length - 1];
			if (fileName.startsWith(SYS_FILE_NAME_SUFFIX)) {
				formatter = new SystemLogFormatter();
			} else if (fileName.startsWith(ACTION_FILE_NAME_SUFFIX)) {
				formatter = new ActionLogFormatter();
			} else if (fileName.startsWith(FATAL_FILE_NAME_SUFFIX)) {
				formatter = new FatalLogFormatter();
			} else if (fileName.startsWith(ANR_FILE_NAME_SUFFIX)) {
				formatter = new ANRLogFormatter();
			}
		}
		return formatter;
	}

	private static String handleNewLogFormat(String filePath, JSONArray logArray) throws JSONException {
		LogFormatter formatter = getLogFormatter(filePath);
		// Formats the records with the shared LogContext instance; a JSONException propagates to
		// uploadLogFile, which deletes the file.
		return formatter.format(LogContext.getInstance(), logArray);
	}

	private static int sUploadSequence=0;
	/**
	 * Counts 1, 2, ... up to CYCLE (1<<30), then wraps: the call after CYCLE goes past it and
	 * returns 0, so the name suffix stays a non-negative int.
	 */
	private static int nextUploadSequence(){		
		sUploadSequence++;
		if(sUploadSequence>CYCLE){
			sUploadSequence=0;
		}
		return sUploadSequence;
	}
	
	/**
	 * 从指定的日志文件中读取出日志的JSONArray格式
	 *
	 * @param is
	 *            文件流
	 * @return JSONArray格式的日志
	 */
	public static JSONArray readLog(InputStream is) {
		JSONArray logJsonList = new JSONArray();
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(is);
			while (dis.available() > 0) {
				// Reads records in the layout writeLog produces; each payload is decoded as UTF-8
				// and appended as a string element, in file order.
				int length = dis.readInt();
				byte[] buf = new byte[length];
				if (dis.read(buf) != length) {// 返回读到的字节数,这里判断是否读到了指定的字节数
					Log.w(TAG, "read log error");
				}
				String logJson = new String(buf, "UTF-8");
				logJsonList.put(logJsonList.length(), logJson);
			}
		} catch (Exception e) {
			// If an error happens partway through, the records read before it are still returned.
			e.printStackTrace();
		} finally {
			StreamUtil.close(dis);
		}
		return logJsonList;
	}

	/**
	 * 上传日志到后台服务器
	 *
	 * @param filePath
	 *            日志文件路径
	 * @param isDeleted
	 *            上传成功后是否删除该文件
	 * @return 日志格式错误或出现异常时为false，否则为true
	 */
	public static boolean uploadLogFile(String filePath, boolean isDeleted) {
		File file = new File(filePath);
		// A file that no longer exists counts as done, so callers treat it as uploaded.
		if (!file.exists()) {
			return true;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(file);

			JSONArray requestArray = LogUtil.readLog(is);
			String logContent = handleNewLogFormat(filePath, requestArray);
			// An empty body, e.g. from an empty file, is also reported as success, and the file is
			// left in place.
			if (TextUtils.isEmpty(logContent)) {
				return true;
			}

			boolean shouldRetry = false;	
			// Reset before any attempt so the shared flag reflects only this upload.
			LogContext.sIsUploadSuccess = false;
			String ip=null;
			String targetUrl = LOG_UPLOAD_URL;
			String hostName = UCDNSHelper.getHostName(targetUrl);
			// When the DNS helper flags the host, the URL is rewritten to a cached IP and forced
			// to plain http; if the rewrite gives an empty URL, the first attempt is skipped.
			if (UCDNSHelper.needUserIp(hostName)) {
				targetUrl = UCDNSHelper.replaceHostURLToIpURL(targetUrl);
				if (!TextUtils.isEmpty(targetUrl)) {
					targetUrl = targetUrl.replace("https:", "http:");
				}
			}

			if(!TextUtils.isEmpty(targetUrl)){
				try {
					cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil.d("HTTPDNS_LOG", "上传日志："+targetUrl);
					LogContext.sIsUploadSuccess = LogUploadUtil.postLogToRemoteServerByBatch(targetUrl, logContent);
				}  catch (ClientProtocolException clientException) {
					// Only protocol and I/O failures trigger a fresh IP lookup and a retry; any
					// other exception ends the upload with no retry.
					shouldRetry = true;
					cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil.d("HTTPDNS_LOG", "上传日志失败："+targetUrl+clientException.getMessage());
					ip = UCDNSHelper.requestUCDNSForIP(
							UCDNSHelper.getHostName(LOG_UPLOAD_URL));
				}catch (IOException ioException) {
					shouldRetry = true;
					cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil.d("HTTPDNS_LOG", "上传日志失败："+targetUrl+ioException.getMessage());
					ip = UCDNSHelper.requestUCDNSForIP(
							UCDNSHelper.getHostName(LOG_UPLOAD_URL));
				} catch (NullPointerException npe) {
					npe.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				
			// The retry needs both a failed first attempt and a resolved IP. It marks the host as
			// needing an IP, so later uploads go straight to an IP; if the retry fails, that IP is
			// reported unused for the host.
			if (!TextUtils.isEmpty(ip) && shouldRetry) {
				try {
					UCDNSHelper.setNeedUserIp(hostName, true);
					targetUrl = UCDNSHelper.replaceHostURLToIpURL(LOG_UPLOAD_URL,ip);
					targetUrl = targetUrl.replace("https:", "http:");	
					cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil.d("HTTPDNS_LOG", "使用IP上传日志："+targetUrl);
					LogContext.sIsUploadSuccess = LogUploadUtil.postLogToRemoteServerByBatch(targetUrl, logContent);
				} catch (ClientProtocolException clientException) {
					UCDNSHelper.setUnusedIPFromCacheByHostName(hostName, UCDNSHelper.getHostName(targetUrl));
					clientException.printStackTrace();
				}catch (IOException ioException) {
					UCDNSHelper.setUnusedIPFromCacheByHostName(hostName, UCDNSHelper.getHostName(targetUrl));
					ioException.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
			if(LogContext.sIsUploadSuccess ){
				cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil.d("HTTPDNS_LOG", "上传日志成功" );
			}
			// The file is removed only after a successful post and only when the caller asked for
			// it; otherwise it stays for a later upload.
			if (LogContext.sIsUploadSuccess && isDeleted) {
				file.delete();
			}
		} catch (JSONException e) {
			// A formatting JSONException drops the file, since reading it again would give the
			// same records.
			file.delete();
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG, "upload failed:" + e.toString());
			return false;

		} finally {
			StreamUtil.close(is);
		}
		// true means no exception occurred, not that the post succeeded;
		// LogContext.sIsUploadSuccess holds that.
		return true;
	}

	/**
	 * 把commonLog写入指定的流中
	 *
	 * @param os
	 *            流
	 * @param log
	 *            日志
	 * @return true，表示写入成功
	 */
	public static boolean writeLog(OutputStream os, String log) {
		DataOutputStream dos = null;
		boolean result = true;
		try {
			dos = new DataOutputStream(os);
			// The length is the UTF-8 byte count, not the char count, e.g. "é" writes 2 and then
			// its two bytes, so readLog can size its buffer exactly.
			dos.writeInt(log.getBytes("UTF-8").length);

			dos.write(log.getBytes("UTF-8"));
		} catch (Throwable e) {
			e.printStackTrace();
			result = false;
		} finally {
			// The wrapper is closed in finally, so one call writes exactly one record and the
			// stream is not reused.
			StreamUtil.close(dos);
		}
		return result;
	}

	/**
	 * 把log内容写入到指定的目标文件中
	 *
	 * @param filePath
	 *            文件路径
	 * @param log
	 *            日志
	 * @return true，表示写入成功
	 */
	public static boolean writeLog(String filePath, String log) {
		boolean isMakeFile = false;
		try {
			File f = new File(filePath);
			// Only the parent directory is prepared here; the file itself is created by the
			// FileOutputStream below. A path with no parent directory returns false.
			if (!f.exists()) {
				File parent = f.getParentFile();
				if (parent == null) {
					Log.e(TAG, "getParentFile result in null, path:" + filePath);
				} else if (parent.exists() || parent.mkdirs()) {
					isMakeFile = true;
				} else {
					Log.e(TAG, "mkdir|createNewFile for writeLog to path:" + filePath + " failed!");
				}
			} else {
				isMakeFile = true;
			}

			if (isMakeFile) { // 目标目录已就绪
				// Append mode keeps earlier records, building the record sequence that readLog
				// reads back.
				FileOutputStream fos = new FileOutputStream(filePath, true);
				return LogUtil.writeLog(fos, log);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
}
