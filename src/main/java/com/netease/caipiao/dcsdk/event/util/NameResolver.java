package com.netease.caipiao.dcsdk.event.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

/** The names by which pages (activities and fragments) are known. */
public class NameResolver {
    public static String getActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    public static String getFragmentName(Fragment fragment) {
        return fragment == null ? null : fragment.getClass().getSimpleName();
    }
}
