/*
 * Base class for a task whose result is computed on one Handler and delivered on another.
 * Subclasses implement a() for the work and may override a(Result), which does nothing by default.
 */
package com.qiyukf.unicorn.i;

import android.content.Context;
import android.os.Handler;

public abstract class a<Param, Result> {

    private Handler mainHandler;
    private Handler workerHandler;

    public a(Context context, String workerName) {
        mainHandler = com.qiyukf.nimlib.b.a.a.a(context);
        workerHandler = com.qiyukf.nimlib.b.a.a.a().a(workerName);
    }

    /**
     * Runs on the worker handler's thread. Its return value, null included, is passed unchanged to
     * a(Result) on the main handler.
     */
    protected abstract Result a();

    protected void a(Result result) {

    }

    // Runs a() on the worker handler, then hands its result to a(Result) on the main handler.
    public final void a(Param... params) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                final Result result = a();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        a(result);
                    }
                });
            }
        });
    }

}
