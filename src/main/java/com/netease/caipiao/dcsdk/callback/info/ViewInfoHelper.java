/*
 * Keeps each view's ViewInfo as a keyed view tag, so the index that updateChildrenInfo writes is
 * later read back by getViewInfo.
 */
package com.netease.caipiao.dcsdk.callback.info;

import android.view.View;
import android.view.ViewGroup;

import com.netease.caipiao.dcsdk.callback.type.ViewInfo;
import com.netease.caipiao.dcsdk.constants.Constants;

public class ViewInfoHelper {
    public static ViewInfo getViewInfo(View view) {
        Object info = view.getTag(Constants.TAG_ID_VIEWINFO);
        // Null when the view has no such tag, or when the tag holds something other than a
        // ViewInfo.
        return info instanceof ViewInfo ? (ViewInfo) info : null;
    }

    /** Tags each child of parent with its index among the parent's children. */
    public static void updateChildrenInfo(View parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Replaces any earlier ViewInfo, so the third child gets index "2" and its
                // fragment fields are null.
                group.getChildAt(i).setTag(Constants.TAG_ID_VIEWINFO, new ViewInfo(String.valueOf(i)));
            }
        }
    }
}
