/*
 * Message-detail formatter fixed to log type 4.
 */
package cn.uc.paysdk.log.impl;

/**
 * 崩溃日志(Logger.f)的格式
 */
public class FatalLogFormatter extends MessageDetailLogFormatter {

    public FatalLogFormatter() {
        super(4);
    }
}
