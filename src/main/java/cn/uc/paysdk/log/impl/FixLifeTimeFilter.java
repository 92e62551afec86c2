/*
 * Computes an age cutoff for HistoryLogFileFilter: 7 days puts it 604,800,000 ms before now, and
 * the product is computed in long.
 */
package cn.uc.paysdk.log.impl;

import java.util.Date;

/**
 * 选出存放超过最长天数的日志文件
 */
public class FixLifeTimeFilter extends HistoryLogFileFilter {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public FixLifeTimeFilter(Date now, int maxStorageDays) {
        super(new Date(now.getTime() - maxStorageDays * DAY));
    }
}
