package com.alibaba.sdk.android.httpdns.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {
    private static h a_5;
    private static boolean f = false;
    private static f a;

    public static List a() {
        ArrayList arrayList = new ArrayList();
        if (f) {
            arrayList.addAll(a.a());
        }
        return arrayList;
    }

    public static void a(Context context) {
        a(context, null);
    }

    public static void a(Context context, h config) {
        a = new a(context);
        a_5 = config;
        if (a_5 == null) {
            a_5 = new h();
        }
    }

    public static void a(e record) {
        if (record != null) {
            a.a(record);
        }
    }

    public static boolean a_5() {
        return f;
    }

    public static void b(Context context) {
        if (context != null) {
            a_5.c(context);
        }
    }

    public static void b(e record) {
        if (record != null) {
            a.b(record);
        }
    }

    public static void c(boolean enabled) {
        f = enabled;
    }

    public static String g() {
        return a_5.g();
    }
}
