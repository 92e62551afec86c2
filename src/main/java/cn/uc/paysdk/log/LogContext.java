/*
 * Process-wide log environment: a singleton that holds the system proxy, log folder name and
 * config, plus shared executors and an encoder. setSystemProxy and setLogFolderName must run
 * before either path method, because both read the proxy's context and append the folder name.
 */
package cn.uc.paysdk.log;

import android.content.Context;

import cn.uc.paysdk.common.utils.StorageUtil;
import cn.uc.paysdk.log.impl.M9LogEncoder;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 日志的运行环境: 系统信息、配置、日志目录, 以及写文件和上传用的线程
 */
public class LogContext {
    public static final LogEncoder M9_LOG_ENCODER = new M9LogEncoder();
    /**
     * Single-thread executors run tasks one at a time in submission order, so file writes never
     * overlap each other, and the same holds for network tasks.
     */
    public static final Executor FILE_EXECUTOR = Executors.newSingleThreadExecutor();
    public static final Executor NETWORK_EXECUTOR = Executors.newSingleThreadExecutor();
    /** 是否已成功上传过日志, 成功后不再附带基本信息 */
    public static boolean sIsUploadSuccess = false;

    private static final LogContext sInstance = new LogContext();

    private SystemProxy mSystemProxy;
    private String mLogFolderName;
    private LogConfig mConfig;

    public static LogContext getInstance() {
        return sInstance;
    }

    public SystemProxy getSystemProxy() {
        return mSystemProxy;
    }

    public void setSystemProxy(SystemProxy systemProxy) {
        mSystemProxy = systemProxy;
    }

    public void setLogFolderName(String logFolderName) {
        mLogFolderName = logFolderName;
    }

    public LogConfig getConfig() {
        return mConfig;
    }

    public void setLogConfig(LogConfig config) {
        mConfig = config;
    }

    /**
     * @return 外部存储上的日志目录, 外部存储不可用时为null
     */
    public String getExternalLogPath() {
        // With the folder name "logs", the result is the app's external files directory followed
        // by "/logs".
        File dir = StorageUtil.isSDCardAvaliable() ? mSystemProxy.getContext().getExternalFilesDir(null) : null;
        return dir == null ? null : dir.getAbsolutePath() + File.separator + mLogFolderName;
    }

    public String getInternalLogPath() {
        // Example: the files directory "/data/data/app/files" with the folder "logs" gives
        // "/data/data/app/files/logs"; unlike the external path, this result is never null.
        return mSystemProxy.getContext().getFilesDir().getAbsolutePath() + File.separator + mLogFolderName;
    }

    /**
     * 日志所需的设备、用户和SDK信息
     */
    public interface SystemProxy {
        String getBizId();

        String getChannelId();

        Context getContext();

        String getGameId();

        String getGameSDKVersion();

        String getICCID();

        String getIMEI();

        String getIMSI();

        long getLeftExternalStorage();

        long getLeftInternalStorage();

        String getMac();

        String getModel();

        String getNetworkType();

        String getOSName();

        String getOSVersion();

        String getPhoneNumber();

        String getSDKCI();

        String getSDKVersion();

        String getSimOperator();

        String getUcid();

        String getUserId();

        String getUtdid();
    }
}
