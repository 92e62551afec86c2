/*
 * Manages stored log files across the internal and external log folders: it deletes those a filter
 * selects or that exceed a count limit, and hands others to an uploader. processHistoryLog deletes
 * first with one filter. Then, only when the network is connected, it lists the folders again with
 * a second filter and passes each absolute path to the uploader. The uploader is static state
 * shared by every caller and must be set through setLogFileUploader before any upload can happen.
 * checkLogCount orders files on a key built from each name and deletes the surplus from the front
 * of that order.
 */
package cn.uc.paysdk.log;

import android.text.TextUtils;

import cn.uc.paysdk.common.utils.NetWorkInfoUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 历史日志管理类,负责处理日志上传和删除的统一策略和条件
 *
 */

public class HistoryLogCtrl {

    /**
     * Used directly by uploadHistoryLog, so it has to be assigned before processHistoryLog runs
     * while the network is connected.
     */
    static LogFileUploader mLogFileUploader;

    /**
     * 将日志文件附加到结果中,需指定日志文件目录,日志文件名过滤器接口和日志文件结果列表
     *
     * @param dir        日志文件目录
     * @param filter     文件过滤接口
     * @param resultList 结果列表
     */
    static void addHistoryLog(String dir, FileFilter filter, List<File> resultList) {
        File[] files = filterFiles(dir, filter);
        // listFiles gives null for a path that is not a readable folder, and filterFiles also
        // gives null when building the File throws, so a missing folder simply adds nothing.
        if (files == null) {
            return;
        }
        for (File f : files) {
            resultList.add(f);
        }
    }

    /**
     * 检查文件数量，删除多余文件
     *
     * @param ctx 日志上下文
     */
    public static void checkLogCount(LogContext ctx) {
        List<File> fileList = filteLogFiles(ctx, null);
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        LogConfig config = ctx.getConfig();
        int maxCount = config.getMaxFileNumber();
        // Example: 12 files with a limit of 10 asks filterToDelete for 2 files to delete.
        if (fileList.size() > maxCount) {
            List<File> deleteList = filterToDelete(fileList, maxCount);
            for (File deleteFile : deleteList) {
                deleteFile.delete();
            }
        }
    }

    /**
     * 删除满足条件的日志文件，需传入日志文件过滤接口
     *
     * @param ctx    日志上下文
     * @param filter 文件过滤接口
     */
    public static void deleteLogs(LogContext ctx, FileFilter filter) {
        List<File> fileList = filteLogFiles(ctx, filter);
        for (File logFile : fileList) {
            logFile.delete();
        }
    }

    /**
     * 指定日志文件过滤接口，填充结果列表
     *
     * @param ctx    日志上下文
     * @param filter 文件过滤接口
     * @return 内部和外部日志目录中满足条件的日志文件
     */
    static List<File> filteLogFiles(LogContext ctx, FileFilter filter) {
        String externalPath = ctx.getExternalLogPath();
        String internalPath = ctx.getInternalLogPath();
        ArrayList<File> result = new ArrayList<File>();
        addHistoryLog(internalPath, filter, result);
        addHistoryLog(externalPath, filter, result);
        return result;
    }

    /**
     * 文件过滤
     *
     * @param dir    日志文件目录
     * @param filter 文件过滤接口
     * @return 满足条件的文件,出错时为 null
     */
    static File[] filterFiles(String dir, FileFilter filter) {
        File[] files = null;
        try {
            File f = new File(dir);
            files = f.listFiles(filter);
        } catch (Throwable e) {
        }
        return files;
    }

    /**
     * 过滤出满足条件的日志文件
     *
     * @param fileList  所有要进行过滤的日志文件
     * @param maxNumber 最大允许的日志文件数量
     * @return 需要删除的日志文件
     */
    static List<File> filterToDelete(List<File> fileList, int maxNumber) {
        List<File> resultList = new ArrayList<File>();
        Map<String, File> map = new TreeMap<String, File>();
        for (File f : fileList) {
            String key = generateLogFileKey(f.getName());
            if (key != null) {
                map.put(key, f);
            }
        }
        // Example: 12 files with a limit of 10 gives 2, and the loop takes the first two entries
        // in ascending key order and stops. When keys collide, the map keeps only the last of
        // those files. The counter must start above 0, since from 0 it goes negative and every
        // mapped file is returned.
        int deleteNumber = fileList.size() - maxNumber;
        for (Map.Entry<String, File> entry : map.entrySet()) {
            resultList.add(entry.getValue());
            --deleteNumber;
            if (deleteNumber == 0) {
                break;
            }
        }
        return resultList;
    }

    /**
     * 通过文件名生成排序用的键,将第一个'_'之后的部分移到前面
     *
     * @param fileName 日志文件名
     * @return 排序用的键
     */
    static String generateLogFileKey(String fileName) {
        try {
            if (!TextUtils.isEmpty(fileName)) {
                int index = fileName.indexOf('_');
                if (index != -1) {
                    // Moves the part before the first underscore to the end, so 'abc_def.log'
                    // becomes 'def.logabc' and sorting follows the text after the underscore;
                    // names without one are kept unchanged.
                    fileName = fileName.substring(index + 1) + fileName.substring(0, index);
                }
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    public static void processHistoryLog(LogContext ctx, FileFilter deleteFilter, FileFilter uploadfilter) {
        // Deletion comes first so files it removes are not listed for upload.
        deleteLogs(ctx, deleteFilter);
        uploadHistoryLog(ctx, uploadfilter);
    }

    /**
     * 设置日志文件上传触发器，需要上传文件时，调用其 upload(String fileName) 函数
     *
     * @param logFileUploader 日志文件上传触发器
     */
    public static void setLogFileUploader(LogFileUploader logFileUploader) {
        mLogFileUploader = logFileUploader;
    }

    /**
     * 上传历史日志文件，获取需要上传的日志文件，并依次交给日志文件上传触发器
     *
     * @param ctx    日志上下文
     * @param filter 文件过滤接口
     */
    private static void uploadHistoryLog(LogContext ctx, FileFilter filter) {
        if (NetWorkInfoUtil.isNetworkAvailableAndConnected(ctx.getSystemProxy().getContext())) {
            List<File> fileList = filteLogFiles(ctx, filter);
            if (fileList == null) {
                return;
            }
            for (File file : fileList) {
                mLogFileUploader.upload(file.getAbsolutePath());
            }
        }
    }
}
