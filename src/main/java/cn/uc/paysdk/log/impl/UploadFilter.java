/*
 * One check per log file path; CompositeUploadFilter combines several of them.
 */
package cn.uc.paysdk.log.impl;

/**
 * 判断日志文件是否该上传了
 */
public interface UploadFilter {
    boolean filter(String logFileName);
}
