package com.qiyukf.unicorn.i;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public final class d {

    private static Context a;
    private static Handler b = null;
    private static Toast c = null;

    public static void a(Context context) {
        d.a = context.getApplicationContext();
    }

    public static void a(final int resId) {
        b(d.a).post(new Runnable() {
            @Override
            public void run() {
                if (c != null) {
                    c.setText(resId);
                    c.setDuration(Toast.LENGTH_SHORT);
                } else {
                    c = Toast.makeText(a, resId, Toast.LENGTH_SHORT);
                }
                c.show();
            }
        });
    }

    public static void a(final String text) {
        b(d.a).post(new Runnable() {
            @Override
            public void run() {
                if (c != null) {
                    c.setText(text);
                    c.setDuration(Toast.LENGTH_SHORT);
                } else {
                    c = Toast.makeText(a, text, Toast.LENGTH_SHORT);
                }
                c.show();
            }
        });
    }

    public static void b(final int resId) {
        b(d.a).post(new Runnable() {
            @Override
            public void run() {
                if (c != null) {
                    c.setText(resId);
                    c.setDuration(Toast.LENGTH_LONG);
                } else {
                    c = Toast.makeText(a, resId, Toast.LENGTH_LONG);
                }
                c.show();
            }
        });
    }

    public static void b(final String text) {
        b(d.a).post(new Runnable() {
            @Override
            public void run() {
                if (c != null) {
                    c.setText(text);
                    c.setDuration(Toast.LENGTH_LONG);
                } else {
                    c = Toast.makeText(a, text, Toast.LENGTH_LONG);
                }
                c.show();
            }
        });
    }

    private static Handler b(Context context) {
        if (b == null) {
            b = com.qiyukf.nimlib.b.a.a.a(context);
        }
        return b;
    }

}
