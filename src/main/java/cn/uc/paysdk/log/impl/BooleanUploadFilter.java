/*
 * Upload filter that ignores the file name and always returns the value given at construction.
 */
package cn.uc.paysdk.log.impl;

/**
 * 固定的上传条件, 如日志要求立即发送
 */
public class BooleanUploadFilter implements UploadFilter {
    private final boolean mValue;

    public BooleanUploadFilter(boolean value) {
        mValue = value;
    }

    @Override
    public boolean filter(String logFileName) {
        return mValue;
    }
}
