/*
 * Chooses the appenders for one log event. Every event gets a logcat appender. When the level
 * table allows the event's level at the configured upload level, types 1, 2, 4 and 5 also get a
 * file appender and type 3 gets a network appender. A file appender gets an item-count limit
 * filter for types 2 and 4 or a size limit filter for types 1 and 5, OR-combined with a filter
 * from the event's send-now flag, plus a serial uploader and its own network appender. One
 * appender is returned as is; several are wrapped in a composite.
 */
package cn.uc.paysdk.log;

import cn.uc.paysdk.log.impl.BooleanUploadFilter;
import cn.uc.paysdk.log.impl.CompositeAppender;
import cn.uc.paysdk.log.impl.CompositeUploadFilter;
import cn.uc.paysdk.log.impl.FileAppender;
import cn.uc.paysdk.log.impl.ItemCountLimitFileUploadFilter;
import cn.uc.paysdk.log.impl.LogcatAppender;
import cn.uc.paysdk.log.impl.NetworkAppender;
import cn.uc.paysdk.log.impl.OrUploadFilter;
import cn.uc.paysdk.log.impl.SerialLogFileUploader;
import cn.uc.paysdk.log.impl.SizeLimitFileUploadFilter;
import cn.uc.paysdk.log.impl.UploadFilter;
import cn.uc.paysdk.log.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: LogAppenderProvider
 * @Description: 根据事件类型获取相应的处理对象
 */
public class LogAppenderProvider {
    /**
     * 日志等级与上传等级映射表,行为日志等级,列为上传等级
     */
    private final static int[][] LOG_LEVEL_UPLOADLEVEL_TABLE = {
            {0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0},
            {0, 0, 0, 0, 0},
            {0, 1, 0, 1, 1},
            {0, 1, 0, 1, 1},
            {0, 0, 1, 1, 1},
            {0, 1, 0, 1, 1},
            {0, 1, 0, 1, 1},
            {0, 0, 0, 0, 0}
    };

    /**
     * Both indexes are range-checked before the lookup, so rows 0 and 8 are never read. Example:
     * level 4 at upload level 1 reads row 4, column 1, which is 1, so it uploads; level 5 at
     * upload level 1 reads 0 and does not, while level 5 at upload level 2 reads 1.
     */
    static boolean needUpload(int logLevel, int uploadLevel) {
        boolean bLegalLogLevel = (logLevel > 0) && (logLevel < 8);
        boolean bLegalUploadLevel = (uploadLevel >= 0) && (uploadLevel <= 4);
        return bLegalLogLevel && bLegalUploadLevel && (LOG_LEVEL_UPLOADLEVEL_TABLE[logLevel][uploadLevel] == 1);
    }

    /**
     * 根据事件类型获取处理对象
     *
     * @param ctx   上下文
     * @param evt   日志事件
     * @return 处理对象
     */
	public LogAppender get(LogContext ctx, LogEvent evt) {
        LogAppender appender = null;
		LogConfig config = ctx.getConfig();
        List<LogAppender> list = new ArrayList<LogAppender>();
		// Added unconditionally, so the list is never empty and at least logcat output is
		// returned.
		list.add(new LogcatAppender());
        if (needUpload(evt.getLogLevel(), config.getUploadLevel())) {
            if (evt.getLogType() == 2 || evt.getLogType() == 1
                    || evt.getLogType() == 4 || evt.getLogType() == 5) {
                    String logFileName = LogUtil.generateLogFileName(evt.getLogType());
                    UploadFilter filter = null;
                    if (evt.getLogType() == 2 || evt.getLogType() == 4) {
                        int maxLogCount = config.getMaxLogCountOfActionLogFile();
                        filter = new ItemCountLimitFileUploadFilter(maxLogCount);
                    } else if (evt.getLogType() == 1 || evt.getLogType() == 5) {
                        int maxLogSize = config.getMaxLogFileSize();
                        filter = new SizeLimitFileUploadFilter(maxLogSize);
                    }
                    if (filter != null) {

                        CompositeUploadFilter compositeFilter = new OrUploadFilter()
                                .of(new BooleanUploadFilter(evt.isSendNow())).of(filter);
                        FileAppender fileAppender = new FileAppender();
                        fileAppender.setEncoder(LogContext.M9_LOG_ENCODER);
                        fileAppender.setUploadFilter(compositeFilter);
                        fileAppender.setFileUploader(new SerialLogFileUploader(true));
                        fileAppender.setFileName(logFileName);
                        final NetworkAppender netAppender = new NetworkAppender();
                        netAppender.setEncoder(LogContext.M9_LOG_ENCODER);
                        // Attached to the file appender instead of the list, so the composite does
                        // not call it directly.
                        fileAppender.setNetworkAppender(netAppender);
                        list.add(fileAppender);
                    }
            } else if (evt.getLogType() == 3) {
                NetworkAppender netAppender = new NetworkAppender();
                netAppender.setEncoder(LogContext.M9_LOG_ENCODER);
                list.add(netAppender);
            }
        }
        if (list.size() != 0) {
            if (list.size() == 1) {
                appender = list.get(0);
            } else {
                appender = new CompositeAppender(list);
            }
        }
        return appender;
	}

}
