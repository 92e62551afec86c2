package com.netease.caipiao.dcsdk.circle.widget;

import android.app.Dialog;
import android.content.Context;

/** The full-screen dialog that shows the circle views over the activity. */
public class CircleDialog extends Dialog {
    public CircleDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
