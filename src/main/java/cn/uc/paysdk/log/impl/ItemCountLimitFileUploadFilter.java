/*
 * Upload filter that counts entries with LogUtil.getLogCount; the test is >=, so a limit of 20
 * triggers on the 20th entry.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.utils.LogUtil;

/**
 * 日志文件中的日志条数达到上限时上传
 */
public class ItemCountLimitFileUploadFilter implements UploadFilter {
    private final int mMaxCount;

    public ItemCountLimitFileUploadFilter(int maxCount) {
        mMaxCount = maxCount;
    }

    @Override
    public boolean filter(String logFileName) {
        return LogUtil.getLogCount(logFileName) >= mMaxCount;
    }
}
