/*
 * Mutable value object for one log entry: level, type, tag and module, code, message, detail,
 * status, duration and game id, plus a creation timestamp. Formatters and appenders read it
 * through the getters. Only some fields have setters, so type, tag, module, status, duration and
 * send-now stay fixed once constructed.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.utils.LogUtil;

import java.util.Date;

/**
 * 一条日志. 等级: 1调试 2信息 3警告 4错误 5行为 6崩溃 7卡顿; 类型: 1系统 2行为 3打点 4崩溃 5卡顿
 */
public class LogEvent {
    private int mLogLevel;
    private int mLogType;
    private String mTag;
    private String mModule;
    private String mCode;
    private String mMsg;
    private String mDetail;
    private boolean mSendNow;
    private String mStatus;
    private long mDuration;
    private String mGameId;
    /**
     * Stamped at creation by either constructor in LogUtil.formatDate's format; setLogTime can
     * replace it.
     */
    private String mLogTime = LogUtil.formatDate(new Date());
    private String mClassName;
    private String mNetwork;

    /**
     * Leaves the numeric fields at 0, the boolean false and the strings null; only the timestamp
     * is filled in.
     */
    public LogEvent() {
    }

    /**
     * Arguments map to the fields in order; class name and network are not among them and stay
     * null until set.
     */
    public LogEvent(int logLevel, int logType, String tag, String module, String code, String message,
            String detail, boolean sendNow, String status, long duration, String gameId) {
        mLogLevel = logLevel;
        mLogType = logType;
        mTag = tag;
        mModule = module;
        mCode = code;
        mMsg = message;
        mDetail = detail;
        mSendNow = sendNow;
        mStatus = status;
        mDuration = duration;
        mGameId = gameId;
    }

    public int getLogLevel() {
        return mLogLevel;
    }

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }

    public int getLogType() {
        return mLogType;
    }

    public String getTag() {
        return mTag;
    }

    public String getModule() {
        return mModule;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public String getMsg() {
        return mMsg;
    }

    public void setMsg(String msg) {
        mMsg = msg;
    }

    public String getDetail() {
        return mDetail;
    }

    public void setDetail(String detail) {
        mDetail = detail;
    }

    public boolean isSendNow() {
        return mSendNow;
    }

    public String getStatus() {
        return mStatus;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getGameId() {
        return mGameId;
    }

    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    public String getLogTime() {
        return mLogTime;
    }

    public void setLogTime(String logTime) {
        mLogTime = logTime;
    }

    public void setClassName(String className) {
        mClassName = className;
    }

    public void setNetwork(String network) {
        mNetwork = network;
    }
}
