/*
 * File.length gives 0 for a missing file, so with a limit such as 32768 only a file of at least
 * that many bytes qualifies.
 */
package cn.uc.paysdk.log.impl;

import java.io.File;

/**
 * 日志文件大小(字节)达到上限时上传
 */
public class SizeLimitFileUploadFilter implements UploadFilter {
    private final int mMaxSize;

    public SizeLimitFileUploadFilter(int maxSize) {
        mMaxSize = maxSize;
    }

    @Override
    public boolean filter(String logFileName) {
        return new File(logFileName).length() >= mMaxSize;
    }
}
