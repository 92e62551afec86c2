/*
 * A plain holder that pairs a timestamp with the captured stack text.
 */
package cn.uc.paysdk.log.blockcanary;

/**
 * 某一时刻主线程的调用栈
 */
public class StackTraceInfo {
    public long mTime;
    public String mLog;
}
