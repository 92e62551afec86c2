/*
 * Writes each log event as one encoded JSON line to a log file. External storage is tried first
 * and internal storage second, each only when its free space is above the configured limit. If
 * neither is usable, old log files are deleted once and the write is retried; after that the event
 * goes to an optional network appender. After each write an upload filter may mark the file ready,
 * and then the log count is checked, the file is renamed to an uploading name and handed to the
 * uploader.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.utils.NetWorkInfoUtil;
import cn.uc.paysdk.common.utils.TraceRecord;
import cn.uc.paysdk.log.HistoryLogCtrl;
import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFileUploader;
import cn.uc.paysdk.log.utils.LogUtil;
import cn.uc.paysdk.log.utils.RuntimeInfo;

import java.io.File;
import java.util.Date;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class FileAppender extends FormatterAppender {

	private static final String TAG = "FileAppender";

	/**
	 * File name joined to the chosen directory; it must be set before anything is appended.
	 */
	String mFileName;
	private UploadFilter mFilter;
	private LogFileUploader mFileUploader;
	/**
	 * Static, so setExecutor changes the executor for every instance.
	 */
	private static Executor sFileExecutor = LogContext.FILE_EXECUTOR;
	private LogAppender mNetworkAppender;

	
	/**
	 * isRetry is true on the first call. The cleanup branch recurses once with false, so the
	 * recursion goes at most two levels deep.
	 */
	private void doAppend(LogContext context, boolean isRetry, LogEvent event) {
		String logFileDir = context.getExternalLogPath();
		// External storage is rejected when its path is null or its free space is at or below the
		// limit.
		if (logFileDir == null || context.getSystemProxy().getLeftExternalStorage() <= context.getConfig().getExternalStorageLimit()) { // SD卡存储不可用
			logFileDir = null;
		}
		if (logFileDir == null) {
			logFileDir = context.getInternalLogPath();
			if (logFileDir == null || context.getSystemProxy().getLeftInternalStorage() <= context.getConfig().getInternalStorageLimit()) {
				logFileDir = null;
			}
		}
		if (logFileDir == null) {
			Log.w(TAG, "没有可用存储空间");
			if (isRetry) {
				Log.d(TAG, "开始旧日志检查删除");
				// Deletes history logs that match a filter built from the current date and 1.
				HistoryLogCtrl.deleteLogs(context, new HistoryLogFileFilter(new Date(), 1));
				doAppend(context, false, event);
			} else if (mNetworkAppender != null) {
				mNetworkAppender.setFormatter(mFormatter);
				mNetworkAppender.append(context, event);
			}
		} else {
			// For example, directory "/x/logs" and name "a.log" give "/x/logs/a.log".
			String logFileName = logFileDir + File.separator + mFileName;
			String log = buildLogLine(event);
			// buildLogLine returns null for events without a message, so those events are never
			// written.
			if (!TextUtils.isEmpty(log)) {
				LogUtil.writeLog(logFileName, log);
				if (mFilter != null && mFilter.filter(logFileName) && mFileUploader != null) {
					//检查日志文件个数
					HistoryLogCtrl.checkLogCount(context);
					String uploadingFile = LogUtil.generateUploadingLogFileName(logFileName);
					// 先重命名文件
					if (new File(logFileName).renameTo(new File(uploadingFile))) {
						mFileUploader.upload(uploadingFile);
					} else {
						Log.e(TAG, "重命名文件失败 from:" + logFileName + " to:" + uploadingFile);
					}
				}
			}
		}
	}
	
	static void setExecutor(Executor executor) {
		sFileExecutor = executor;
	}

	/**
	 * Builds a JSON object from the event fields and returns it passed through nativeEncodeLog, or
	 * null for a null event or empty message. A JSONException is printed, and the partly filled
	 * object is still encoded.
	 */
	private String buildLogLine(LogEvent logEvent) {
		JSONObject logDataJson = new JSONObject();

		if (logEvent == null || TextUtils.isEmpty(logEvent.getMsg())) {
			return null;
		}
		String module = logEvent.getModule();
		String tag = logEvent.getTag();
		String className = module + "_" + tag;
		try {
			logDataJson.put("class", className);
			logDataJson.put("msg", logEvent.getMsg());
			logDataJson.put("detail", logEvent.getDetail());
			logDataJson.put("code", logEvent.getCode());
			logDataJson.put("level", logEvent.getLogLevel());
			logDataJson.put("errtime", logEvent.getLogTime());
			//网络类型
			logDataJson.put("network", NetWorkInfoUtil.getSubTypeName(CommonVars.context));

			logDataJson.put("duration", logEvent.getDuration());
			
			// gameid is added only in multi-integration mode. An empty game id on the event is
			// filled from the global value and stays set on the event itself.
			if(CommonVars.MODE_MUTIL_INTEGRATION == CommonVars.INTEGRATION_MODE) {
				if(TextUtils.isEmpty(logEvent.getGameId())) {
					logEvent.setGameId(CommonVars.GAME_ID);
				}
				logDataJson.put("gameid", logEvent.getGameId());
			}
			
			// Levels 4, 6 and 7 attach runtime info; levels 6 and 7 also set TraceRecord.SEND.
			if (4 == logEvent.getLogLevel() ||
					6 == logEvent.getLogLevel() ||
					7 == logEvent.getLogLevel()) {
				//部分日志等级附带运行时信息
				if(6 == logEvent.getLogLevel() || 7 == logEvent.getLogLevel()){
					TraceRecord.SEND = true;
				}
				logDataJson.put("runtime", new RuntimeInfo().formatRuntimeInfo(CommonVars.context));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

        return nativeEncodeLog(logDataJson.toString());
	}

	@Override
	public void append(final LogContext context, final LogEvent logEvent) {
		// Runs on the file executor. Any Throwable is printed and does not propagate out of the
		// task.
		sFileExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					doAppend(context, true, logEvent);
				} catch (Throwable e) {
					e.printStackTrace();
				} 
			}
		});
	}

	@Override
	public void appendSync(LogContext context, LogEvent event) {
		try {
			doAppend(context, true, event);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}

	public String getFileName() {
		return mFileName;
	}

	public LogFileUploader getFileUploader() {
		return mFileUploader;
	}

	public UploadFilter getUploadFilter() {
		return mFilter;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public void setFileUploader(LogFileUploader fileUploader) {
		mFileUploader = fileUploader;
	}

	public void setNetworkAppender(LogAppender networkAppender) {
		mNetworkAppender = networkAppender;
	}

	public void setUploadFilter(UploadFilter uploadFilter) {
		mFilter = uploadFilter;
	}

}
