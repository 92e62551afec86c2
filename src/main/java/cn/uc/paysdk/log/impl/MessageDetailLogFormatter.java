/*
 * Turns log events, or stored JSON log records, into a JSON array of short-keyed items, and builds
 * the shared base fields with BaseInfo. Subclasses fix the log type and may rename the message key
 * by overriding getType.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.utils.BaseInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以消息和详情为主体的日志格式, 基本信息取自 BaseInfo
 */
public class MessageDetailLogFormatter extends JsonLogFormatter {

    public MessageDetailLogFormatter(int logType) {
        super(logType);
    }

    /**
     * @return 消息内容所用的键
     */
    protected String getType() {
        return "msg";
    }

    @Override
    protected JSONArray formatMyParams(List<LogEvent> events) {
        JSONArray datas = new JSONArray();
        for (LogEvent event : events) {
            JSONObject item = new JSONObject();
            try {
                item.put("code", event.getCode());
                item.put("ct", event.getLogTime());
                item.put(getType(), event.getMsg());
                item.put("detail", event.getDetail());
                // Module and tag are joined with "_", so module "pay" and tag "Order" give
                // "pay_Order".
                item.put("clz", event.getModule() + "_" + event.getTag());
                item.put("level", event.getLogLevel());
                item.put("status", event.getStatus());
                item.put("duration", event.getDuration());
                item.put("gameid", event.getGameId());
                datas.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return datas;
    }

    @Override
    protected JSONArray formatMyJsonParams(List<JSONObject> events) {
        JSONArray datas = new JSONArray();
        for (JSONObject json : events) {
            JSONObject item = new JSONObject();
            try {
                item.put("code", json.opt("code"));
                item.put("ct", json.opt("errtime"));
                item.put(getType(), json.opt("msg"));
                item.put("detail", json.opt("detail"));
                item.put("clz", json.opt("class"));
                item.put("level", json.opt("level"));
                item.put("network", json.opt("network"));
                item.put("duration", json.opt("duration"));
                item.put("runtime", json.opt("runtime"));
                item.put("gameid", json.opt("gameid"));
                datas.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return datas;
    }

    @Override
    protected JSONObject formatBaseParams(LogContext.SystemProxy system) {
        return new BaseInfo().formatBaseInfo(system);
    }
}
