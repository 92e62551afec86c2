/*
 * Static entry point holding one f store and one h instance shared by every caller. a(Context) or
 * a(Context, h) must run first, because store and network stay null until then and the other
 * methods may dereference them.
 */
package com.alibaba.sdk.android.httpdns.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {
    private static h network;
    private static boolean cacheEnabled = false;
    private static f store;

    /**
     * Returns a new list, which stays empty while caching is disabled (the default). Callers can
     * change it without touching the store.
     */
    public static List a() {
        ArrayList records = new ArrayList();
        if (cacheEnabled) {
            records.addAll(store.a());
        }
        return records;
    }

    public static void a(Context context) {
        a(context, null);
    }

    /**
     * A null config falls back to a default-constructed h. Calling this again replaces both the
     * store and the h instance.
     */
    public static void a(Context context, h config) {
        store = new a(context);
        network = config;
        if (network == null) {
            network = new h();
        }
    }

    public static void a(e record) {
        // Null records are dropped here and never reach the store.
        if (record != null) {
            store.a(record);
        }
    }

    public static boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public static void b(Context context) {
        if (context != null) {
            network.c(context);
        }
    }

    public static void b(e record) {
        if (record != null) {
            store.b(record);
        }
    }

    public static void c(boolean enabled) {
        cacheEnabled = enabled;
    }

    public static String g() {
        return network.g();
    }
}
