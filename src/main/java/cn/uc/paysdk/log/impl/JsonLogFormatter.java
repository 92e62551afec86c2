package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the upload JSON with type, userid, ucid and data, plus "base" while
 * LogContext.sIsUploadSuccess is false. Both base and data are nested as JSON strings, not
 * objects.
 */
public abstract class JsonLogFormatter implements LogFormatter {

	private final int mLogType;

	public JsonLogFormatter(int logType) {
		mLogType = logType;
	}

	/**
	 * 格式化日志
	 */
	abstract protected JSONArray formatMyParams(List<LogEvent> events);
	
	abstract protected JSONArray formatMyJsonParams(List<JSONObject> events);
	
	abstract protected JSONObject formatBaseParams(LogContext.SystemProxy system);
	
	/**
	 * Each entry is tried with the native decoder first, then with the key-based decoder if that
	 * throws. Null input gives null, not an empty list.
	 */
	private List<JSONObject> readLogFile2Json(JSONArray datas) throws JSONException {
		List<JSONObject> events = null;
		if (datas != null) {
			JSONObject json = new JSONObject();
			events = new ArrayList<JSONObject>();
			for (int i = 0; i < datas.length(); i++) {
				json = null;
				String log = datas.getString(i);
				try {
					json = new JSONObject(LogContext.M9_LOG_ENCODER.nativeDecodeLog(log));
				} catch (Throwable e) {
					// A failure here is not caught and ends the whole read.
					json = new JSONObject(LogContext.M9_LOG_ENCODER.decode(log));
				}
				events.add(json);
			}
		}
		return events;
		
	}
	

	
	/**
	 * 废弃
	 */
	@Deprecated
	private List<LogEvent> readLogFile2LogEvent(JSONArray datas) throws JSONException {
		List<LogEvent> events = null;
		JSONObject json = null;
		if (datas != null) {
			json = new JSONObject();
			events = new ArrayList<LogEvent>();
			for (int i = 0; i < datas.length(); i++) {
				json = null;
				String log = datas.getString(i);
				try {
					json = new JSONObject(LogContext.M9_LOG_ENCODER.nativeDecodeLog(log));
				} catch (Throwable e) {
					json = new JSONObject(LogContext.M9_LOG_ENCODER.decode(log));
				}
				LogEvent item = new LogEvent();
				item.setClassName(json.getString("class"));
				item.setCode(json.optString("code"));
				item.setLogLevel(json.optInt("level"));
				item.setLogTime(json.optString("errtime"));
				item.setDetail(json.optString("detail"));
				item.setMsg(json.optString("msg"));
				item.setNetwork(json.optString("network"));
				item.setGameId(json.optString("gameid"));
				events.add(item);
			}
		}
		return events;
	}

	@Override
	public String format(LogContext context, LogEvent logEvent) {
		JSONObject json = new JSONObject();
		try {
			// 第一次上传需要上传基本信息
			if (!LogContext.sIsUploadSuccess) {
				JSONObject baseParams = formatBaseParams(context.getSystemProxy());
				// Sent as toString(), so the value is a JSON string inside the outer object.
				json.put("base", baseParams.toString());
			}
			List<LogEvent> events = new ArrayList<LogEvent>();
			events.add(logEvent);
			JSONArray params = formatMyParams(events);
			// Sent as a string, e.g. 1 becomes "1".
			json.put("type", "" + mLogType);
			json.put("userid", context.getSystemProxy().getUserId());
			json.put("ucid", context.getSystemProxy().getUcid());
			json.put("data", params.toString());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public String format(LogContext context, JSONArray logs) throws JSONException {
		List<JSONObject> events = readLogFile2Json(logs);
		JSONObject json = new JSONObject();
		// Null or empty input yields "{}".
		if (events != null && !events.isEmpty()) {
			try {
				// 第一次上传需要上传基本信息
				if (!LogContext.sIsUploadSuccess) {
					JSONObject baseParams = formatBaseParams(context.getSystemProxy());
					json.put("base", baseParams.toString());
				}
				JSONArray params = formatMyJsonParams(events);
				json.put("type", "" + mLogType);
				json.put("userid", context.getSystemProxy().getUserId());
				json.put("ucid", context.getSystemProxy().getUcid());
				json.put("data", params.toString());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return json.toString();
	}
}
