package com.qiyukf.nim.uikit.common.b.e;

import android.content.res.Resources;

/** Stand-in for the Qiyu IM UI kit's screen helper (outside code): screen width, dp and px. */
public final class c {
    private static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    // the screen's width in px
    public static int a() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    // dp to px
    public static int a(float dp) {
        return (int) (dp * density() + 0.5f);
    }

    // px to dp
    public static int b(float px) {
        return (int) (px / density() + 0.5f);
    }
}
