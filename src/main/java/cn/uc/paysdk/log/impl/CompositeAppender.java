/*
 * Acts as one appender by passing each call on to a list of appenders, in list order.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.LogAppender;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;
import cn.uc.paysdk.log.LogFormatter;

import java.util.List;

/**
 * 把日志交给每一个输出目标
 */
public class CompositeAppender implements LogAppender {
    private final List<LogAppender> mAppenders;

    public CompositeAppender(List<LogAppender> appenders) {
        // The list is kept by reference, so later changes to it change which appenders receive
        // events.
        mAppenders = appenders;
    }

    @Override
    public void append(LogContext context, LogEvent event) {
        // An exception from one appender propagates and skips every appender after it.
        for (LogAppender appender : mAppenders) {
            appender.append(context, event);
        }
    }

    @Override
    public void appendSync(LogContext context, LogEvent event) {
        for (LogAppender appender : mAppenders) {
            appender.appendSync(context, event);
        }
    }

    @Override
    public void setFormatter(LogFormatter formatter) {
        // Every appender receives the same formatter instance.
        for (LogAppender appender : mAppenders) {
            appender.setFormatter(formatter);
        }
    }
}
