/*
 * Message-detail formatter fixed to log type 5.
 */
package cn.uc.paysdk.log.impl;

/**
 * 卡顿日志(Logger.b)的格式
 */
public class ANRLogFormatter extends MessageDetailLogFormatter {

    public ANRLogFormatter() {
        super(5);
    }
}
