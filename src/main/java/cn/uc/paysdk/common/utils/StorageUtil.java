/*
 * Measures free space on internal and external app storage and total RAM, and formats byte counts
 * as megabytes.
 */
package cn.uc.paysdk.common.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * 存储空间与内存大小, 大小的单位为字节
 */
public class StorageUtil {

    public static boolean isSDCardAvaliable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getExternalStorageAvaliableSize(Context context) {
        // Returns 0 when external storage is not mounted or the app's external directory cannot be
        // obtained.
        File dir = isSDCardAvaliable() ? context.getExternalFilesDir(null) : null;
        return dir == null ? 0 : getAvaliableSize(dir);
    }

    public static long getInternalStorageAvaliableSize(Context context) {
        return getAvaliableSize(context.getFilesDir());
    }

    @SuppressWarnings("deprecation")
    private static long getAvaliableSize(File dir) {
        StatFs stat = new StatFs(dir.getPath());
        // Casting to long before multiplying avoids int overflow: 1,000,000 blocks of 4096 bytes
        // is 4,096,000,000, which is above the int maximum.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    public static String formatSize(long size) {
        // Divides by 1,048,576 and keeps two decimals, so 1,572,864 bytes gives "1.50MB".
        return String.format(Locale.US, "%.2fMB", size / (1024 * 1024.0));
    }

    /**
     * @return 总内存大小(取自 /proc/meminfo), 读不到时为空串
     */
    public static String getRamSize() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            // Takes the second field of the first line, which is the total in kB. Example:
            // "MemTotal: 2048000 kB" gives 2048000 * 1024 bytes, formatted as "2000.00MB".
            String[] total = reader.readLine().split("\\s+");
            return formatSize(Long.parseLong(total[1]) * 1024);
        } catch (Exception e) {
            return "";
        } finally {
            FileUtil.closeCloseable(reader);
        }
    }
}
