/*
 * Base for filters that combine several conditions; subclasses decide how the results combine.
 */
package cn.uc.paysdk.log.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * 由多个条件组合成的上传条件
 */
public abstract class CompositeUploadFilter implements UploadFilter {
    protected final List<UploadFilter> mFilters = new ArrayList<UploadFilter>();

    public CompositeUploadFilter of(UploadFilter filter) {
        // Returns this for chaining, for example new OrUploadFilter().of(a).of(b).
        mFilters.add(filter);
        return this;
    }
}
