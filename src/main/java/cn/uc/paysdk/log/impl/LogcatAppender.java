/*
 * Prints events to logcat on the caller's thread, and append simply calls appendSync.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

/**
 * 把日志打印到控制台, 以模块名为标签
 */
public class LogcatAppender extends FormatterAppender {
    /** 日志等级对应的控制台优先级 */
    private static final int[] PRIORITY = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.INFO,
            Log.ERROR, Log.WARN};

    @Override
    public void append(LogContext context, LogEvent event) {
        appendSync(context, event);
    }

    @Override
    public void appendSync(LogContext context, LogEvent event) {
        int level = event.getLogLevel();
        // Indexed by level: 6 maps to Log.ERROR and 5 to Log.INFO, while level 0, negative levels
        // and levels of 8 or more fall back to Log.VERBOSE.
        int priority = level > 0 && level < PRIORITY.length ? PRIORITY[level] : Log.VERBOSE;
        String tag = TextUtils.isEmpty(event.getModule()) ? event.getTag() : event.getModule();
        String status = TextUtils.isEmpty(event.getStatus()) ? "" : event.getStatus() + " ";
        String detail = event.getDetail() == null ? "" : " " + event.getDetail();
        // Example: status "ok", code "100", message "pay" and no detail print "ok [100] pay"; an
        // empty status drops its trailing space.
        Log.println(priority, tag, status + "[" + event.getCode() + "] " + event.getMsg() + detail);
    }
}
