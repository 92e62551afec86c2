package com.netease.caipiao.dcsdk.constants;

public class Constants {
    public static final int SNAPSHOT_MODE_DISABLE = 0;
    public static final int SNAPSHOT_MODE_MANUAL = 1;

    public static final int COLLECT_MODE_STATIC = 0;
    public static final int COLLECT_MODE_DYNAMIC = 1;

    /** Key of the ViewInfo tag of a view (an application-specific key, as View.setTag needs). */
    public static final int TAG_ID_VIEWINFO = 0x7f0f0001;
}
