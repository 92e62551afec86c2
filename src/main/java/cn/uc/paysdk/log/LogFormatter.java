/*
 * A contract with two format overloads; the JSONArray overload may throw JSONException while it
 * reads the entries.
 */
package cn.uc.paysdk.log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 把日志事件, 或从日志文件读出的一组日志, 格式化为上传的文本
 */
public interface LogFormatter {
    String format(LogContext context, LogEvent event);

    String format(LogContext context, JSONArray logs) throws JSONException;
}
