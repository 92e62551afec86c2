package com.netease.caipiao.dcsdk.circle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** A button of the floating menu. */
public class FloatingActionButton extends ImageButton {
    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
