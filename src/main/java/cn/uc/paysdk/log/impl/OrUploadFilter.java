/*
 * Returns true at the first filter that passes without checking the rest, and returns false when
 * no filters were added.
 */
package cn.uc.paysdk.log.impl;

/**
 * 任一条件满足即上传
 */
public class OrUploadFilter extends CompositeUploadFilter {

    @Override
    public boolean filter(String logFileName) {
        for (UploadFilter filter : mFilters) {
            if (filter.filter(logFileName)) {
                return true;
            }
        }
        return false;
    }
}
