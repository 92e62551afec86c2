/*
 * A contract for uploading the log file found at a path.
 */
package cn.uc.paysdk.log;

public interface LogFileUploader {
    void upload(String path);
}
