/*
 * Turns stored log lines, parsed as JSON objects, into a JSON array of upload items under the
 * "msg" type, and passes 1 to the base formatter. Only formatMyJsonParams builds items; the
 * deprecated form that takes events returns null.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.utils.LogUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemLogFormatter extends MessageDetailLogFormatter {
	
	public SystemLogFormatter() {
		super(1);
	}

	@Override
	protected String getType() {
		return "msg";
	}

	@Override
	@Deprecated
	protected JSONArray formatMyParams(List<LogEvent> events) {
		return null;
	}

	@Override
	protected JSONArray formatMyJsonParams(List<JSONObject> events) {
		JSONArray datas = new JSONArray();
		// Each item copies fields under new keys: "errtime" becomes "ct", "msg" is keyed by
		// getType(), and "class" becomes "clz". A missing field is left out, because put with a
		// null value removes the key.
		for (JSONObject json : events) {
			JSONObject item = new JSONObject();
			try {
				item.put("code", json.opt("code"));
				item.put("ct", json.opt("errtime"));
				item.put(getType(), json.opt("msg"));
				item.put("detail", json.opt("detail"));
				item.put("clz", json.opt("class"));
				// optInt gives 0 for a missing level, which maps to "unknown0".
				item.put("level", logLevelToErrorCode(json.optInt("level")));
				item.put("network", json.opt("network"));
				// errtime here is the time of formatting; the original event time is kept in ct.
				item.put("errtime", LogUtil.formatDate(new Date()));
				item.put("runtime", json.opt("runtime"));
				if(CommonVars.MODE_MUTIL_INTEGRATION == CommonVars.INTEGRATION_MODE) {//集成环境
					// A missing or empty per-line gameid falls back to the global game id.
					if(TextUtils.isEmpty(json.optString("gameid"))) {
						item.put("gameid", CommonVars.GAME_ID);
					} else {
						item.put("gameid", json.optString("gameid"));
					}
				}
				datas.put(item);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return datas;
	}

	/**
	 * 日志等级转换成其他途径接口错误类型
	 * @param level
	 * @return
	 */
	static String logLevelToErrorCode(int level){
		// For example, 3 gives "warning", 4 gives "error" and 6 gives "unknown6".
		if(level == 3) {
			return "warning";
		}else if(level == 4){
			return "error";
		}
		return "unknown" + level;
	}
}
