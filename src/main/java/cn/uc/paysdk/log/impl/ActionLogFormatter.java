/*
 * Message-detail formatter fixed to log type 2.
 */
package cn.uc.paysdk.log.impl;

/**
 * 行为日志(Logger.a)的格式
 */
public class ActionLogFormatter extends MessageDetailLogFormatter {

    public ActionLogFormatter() {
        super(2);
    }
}
