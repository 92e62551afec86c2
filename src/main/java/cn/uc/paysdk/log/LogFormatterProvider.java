/*
 * Creates a new formatter on every call, chosen by the log type number.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.impl.ANRLogFormatter;
import cn.uc.paysdk.log.impl.ActionLogFormatter;
import cn.uc.paysdk.log.impl.FatalLogFormatter;
import cn.uc.paysdk.log.impl.MessageDetailLogFormatter;
import cn.uc.paysdk.log.impl.SystemLogFormatter;

/**
 * 按日志类型给出格式化器: 1系统 2行为 3打点 4崩溃 5卡顿
 */
public class LogFormatterProvider {

    public LogFormatter get(int logType) {
        switch (logType) {
            case 1:
                return new SystemLogFormatter();
            case 2:
                return new ActionLogFormatter();
            case 3:
                // Types 2 to 5 all use MessageDetailLogFormatter's JSON layout and differ only in
                // the type passed to it; type 3 uses the base class directly.
                return new MessageDetailLogFormatter(3);
            case 4:
                return new FatalLogFormatter();
            case 5:
                return new ANRLogFormatter();
            default:
                // Any other type, including 0, returns null, so callers must check the result.
                return null;
        }
    }
}
