/*
 * Shows short or long toasts from any thread by posting to one lazily created Handler. It reuses a
 * single Toast instance, so a new message replaces the text of the previous one. a(Context) must
 * run first, because the other methods read the stored context.
 */
package com.qiyukf.unicorn.i;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class d {

    /**
     * Holds the application context rather than the caller's context. It is set only by
     * a(Context).
     */
    private static Context context;
    private static Handler handler = null;
    /**
     * Created on the first show and only updated after that, so later calls change the text and
     * duration of this same Toast.
     */
    private static Toast toast = null;

    public static void a(Context context) {
        d.context = context.getApplicationContext();
    }

    /**
     * The a variants use LENGTH_SHORT and the b variants use LENGTH_LONG. Each takes either a
     * string resource id or literal text.
     */
    public static void a(final int resId) {
        getHandler(d.context).post(new Runnable() {
            @Override
            public void run() {
                // The duration is set again on every call, because the shared Toast may last have
                // been shown with the other length.
                if (toast != null) {
                    toast.setText(resId);
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    public static void a(final String text) {
        getHandler(d.context).post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.setText(text);
                    toast.setDuration(Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    public static void b(final int resId) {
        getHandler(d.context).post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.setText(resId);
                    toast.setDuration(Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
                }
                toast.show();
            }
        });
    }

    public static void b(final String text) {
        getHandler(d.context).post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.setText(text);
                    toast.setDuration(Toast.LENGTH_LONG);
                } else {
                    toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
                }
                toast.show();
            }
        });
    }

    /**
     * Created on the first call and then cached. Later calls ignore their argument.
     */
    private static Handler getHandler(Context context) {
        if (handler == null) {
            handler = com.qiyukf.nimlib.b.a.a.a(context);
        }
        return handler;
    }

}
