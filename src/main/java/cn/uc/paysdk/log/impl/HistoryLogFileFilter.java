/*
 * Accepts regular files whose name parses to a date strictly before a cutoff. The public
 * constructor derives that cutoff as local midnight some days back, and the protected one takes
 * the cutoff as given.
 */
package cn.uc.paysdk.log.impl;

import cn.uc.paysdk.log.utils.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.Calendar;
import java.util.Date;

/**
 * 选出早于某一时刻的日志文件(时间取自文件名)
 */
public class HistoryLogFileFilter implements FileFilter {
    private final Date mLimit;

    /**
     * 选出 now 所在日之前 days 天以前的日志, days 为0时即今天以前的日志
     */
    public HistoryLogFileFilter(Date now, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(now);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // For a time of 15:30 with days 2, the fields are zeroed to that day's midnight and then
        // moved back two days.
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        mLimit = calendar.getTime();
    }

    protected HistoryLogFileFilter(Date limit) {
        mLimit = limit;
    }

    @Override
    public boolean accept(File file) {
        Date date = LogUtil.getDateFromFileName(file.getName());
        // Directories and names that LogUtil cannot parse are rejected, and a file dated exactly
        // at the cutoff fails the strict before check.
        return file.isFile() && date != null && date.before(mLimit);
    }
}
