package com.qiyukf.nim.uikit.session.viewholder;

import android.widget.TextView;

import com.netease.gamewin3.uc.R;

/** Stand-in for the Qiyu IM UI kit's notification row (outside code): the text r() with no bubble. */
public abstract class e extends b {
    protected TextView label;

    @Override
    protected int d() {
        return R.layout.ysf_message_item_notification;
    }

    @Override
    protected void e() {
        label = (TextView) b(R.id.message_item_notification_label);
    }

    @Override
    protected void f() {
        label.setText(r());
    }

    protected String r() {
        return null;
    }

    @Override
    protected final int i() {
        return 0;
    }

    @Override
    protected final int j() {
        return 0;
    }
}
