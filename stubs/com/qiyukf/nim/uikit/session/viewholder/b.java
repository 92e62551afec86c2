package com.qiyukf.nim.uikit.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.qiyukf.nim.uikit.session.MsgAdapter;
import com.qiyukf.nimlib.sdk.msg.model.IMMessage;

/**
 * Stand-in for the Qiyu IM UI kit's message row (outside code). A row puts the layout d() in its
 * bubble k, finds its views in e(), shows the message f in f() and is clicked in g(); i() and j() are
 * the bubble's background for a received and a sent message (0: none).
 */
public abstract class b {
    protected Context context;
    protected View view;
    protected FrameLayout k;
    protected IMMessage f;
    private MsgAdapter adapter;

    protected abstract int d();

    protected abstract void e();

    protected abstract void f();

    protected void g() {
    }

    protected abstract int i();

    protected abstract int j();

    public final View a(Context context, MsgAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        k = new FrameLayout(context);
        LayoutInflater.from(context).inflate(d(), k, true);
        k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                g();
            }
        });
        view = k;
        e();
        return view;
    }

    public final void a(IMMessage message) {
        f = message;
        int background = p() ? i() : j();
        if (background != 0) {
            k.setBackgroundResource(background);
        }
        f();
    }

    protected final View b(int id) {
        return view.findViewById(id);
    }

    // the message was received, not sent
    protected final boolean p() {
        return f.isReceived();
    }

    protected final MsgAdapter n() {
        return adapter;
    }
}
