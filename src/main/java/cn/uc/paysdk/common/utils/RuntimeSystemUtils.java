/*
 * Returns snapshots of device free memory, overall CPU load and this process's Java heap use, each
 * formatted as a short string for display or reporting.
 */
package cn.uc.paysdk.common.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Description: 与系统运行时内存相关的工具类
 */

public class RuntimeSystemUtils {

    /**
     * 获取当前系统可用内存情况（MB）
     * @return 可使用的内存大小
     */
    public static String getSysRamFreeMemSize(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo memoryInfo = new MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long availableMem = memoryInfo.availMem;
        long MB = 1024 * 1024;
        // Integer division truncates, so 1,610,612,736 available bytes give "1536MB".
        return (availableMem / MB) + "MB";
    }

    /**
     * single CPU usage rate
     */
    public static String readCpuUsageRate() {
        String rate = "0";
        RandomAccessFile reader = null;
        long idle1 = 0;
        long cpu1 = 0;
        long idle2 = 0;
        long cpu2 = 0;
        try {
            reader = new RandomAccessFile("/proc/stat", "r");
            String load = reader.readLine();
            // The first line of /proc/stat is the aggregate cpu line. Splitting it on runs of
            // spaces puts "cpu" at index 0 and the counters user, nice, system, idle, iowait, irq,
            // softirq and steal at 1 to 8, so index 4 is idle and the rest are summed as busy
            // time.
            String[] toks = load.split(" +");
            idle1 = Long.parseLong(toks[4]);
            cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[5]) + Long.parseLong(toks[6])
                    + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
            try {
                // Two samples taken 360 ms apart give the deltas; for example, busy 1000->1090 and
                // idle 5000->5210 yield 90 * 100 / 300 = "30.00".
                Thread.sleep(360);
            } catch (Exception e) {
            }
            reader.seek(0);
            load = reader.readLine();
            reader.close();

            toks = load.split(" +");
            idle2 = Long.parseLong(toks[4]);
            cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
                    + Long.parseLong(toks[5]) + Long.parseLong(toks[6])
                    + Long.parseLong(toks[7]) + Long.parseLong(toks[8]);
            rate = String.format(Locale.CHINA, "%.2f", (cpu2 - cpu1) * 100f / ((cpu2 + idle2) - (cpu1 + idle1)));

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return rate;
    }

    /**
     * 获取当前应用程序的已使用内存大小（KB）
     */
	public static String getUsedMemorySize() {

		long usedMemory = 0;
		try{
			Runtime runtime = Runtime.getRuntime();
			usedMemory = runtime.totalMemory() - runtime.freeMemory();
		}
		catch (Exception e){
			e.printStackTrace();
		}

        // Java heap in use by this process, truncated to whole KB; on failure it stays 0 and gives
        // "0KB".
        return (usedMemory / 1024) + "KB";
	}
}
