package com.qiyukf.unicorn.i;

import android.content.Context;
import android.os.Handler;

public abstract class a<Param, Result> {

    private Handler a;
    private Handler b;

    public a(Context context, String workerName) {
        a = com.qiyukf.nimlib.b.a.a.a(context);
        b = com.qiyukf.nimlib.b.a.a.a().a(workerName);
    }

    protected abstract Result a();

    protected void a(Result result) {

    }

    // Runs a() on the worker handler, then hands its result to a(Result) on the main handler.
    public final void a(Param... params) {
        b.post(new Runnable() {
            @Override
            public void run() {
                final Result result = a();
                a.post(new Runnable() {
                    @Override
                    public void run() {
                        a(result);
                    }
                });
            }
        });
    }

}
