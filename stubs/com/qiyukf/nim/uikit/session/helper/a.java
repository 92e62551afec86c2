package com.qiyukf.nim.uikit.session.helper;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the Qiyu IM UI kit's link touch handler (outside code): a touch on a link of a
 * TextView opens it, other touches go on to the view.
 */
public final class a {
    private static final View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            CharSequence text = ((TextView) v).getText();
            return text instanceof Spannable
                    && LinkMovementMethod.getInstance().onTouchEvent((TextView) v, (Spannable) text, event);
        }
    };

    public static View.OnTouchListener a() {
        return listener;
    }
}
