/*
 * Fixed limits for log storage, file rotation and upload; the context is not read, and every
 * getter returns a constant.
 */
package cn.uc.paysdk.log;

import android.content.Context;

/**
 * 日志的存储与上传限制
 */
public class LogConfig {
    private static final int MAX_STORAGE_DAYS = 7;
    /** 上传等级3: 警告、错误、行为、打点、崩溃和卡顿日志都上传 */
    private static final int UPLOAD_LEVEL = 3;
    private static final int MAX_LOG_COUNT_OF_ACTION_LOG_FILE = 20;
    /**
     * 32 * 1024 is 32,768 bytes per log file.
     */
    private static final int MAX_LOG_FILE_SIZE = 32 * 1024;
    private static final int MAX_FILE_NUMBER = 30;
    /**
     * 1024 * 1024 is 1,048,576 bytes, and both the internal and external limits use this value.
     */
    private static final long STORAGE_LIMIT = 1024 * 1024;

    public LogConfig(Context context) {
    }

    public int getMaxStorageDays() {
        return MAX_STORAGE_DAYS;
    }

    public int getUploadLevel() {
        return UPLOAD_LEVEL;
    }

    public int getMaxLogCountOfActionLogFile() {
        return MAX_LOG_COUNT_OF_ACTION_LOG_FILE;
    }

    public int getMaxLogFileSize() {
        return MAX_LOG_FILE_SIZE;
    }

    public int getMaxFileNumber() {
        return MAX_FILE_NUMBER;
    }

    /** 外部存储剩余空间不高于此值(字节)时不写日志文件 */
    public long getExternalStorageLimit() {
        return STORAGE_LIMIT;
    }

    /** 内部存储剩余空间不高于此值(字节)时不写日志文件 */
    public long getInternalStorageLimit() {
        return STORAGE_LIMIT;
    }
}
