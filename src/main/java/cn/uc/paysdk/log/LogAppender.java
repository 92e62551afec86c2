/*
 * A contract for log outputs, with asynchronous and synchronous appends and a replaceable
 * formatter.
 */
package cn.uc.paysdk.log;

/**
 * 日志输出目标
 */
public interface LogAppender {
    void append(LogContext context, LogEvent event);

    void appendSync(LogContext context, LogEvent event);

    void setFormatter(LogFormatter formatter);
}
