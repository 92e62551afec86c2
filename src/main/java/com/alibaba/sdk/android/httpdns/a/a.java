/*
 * Wraps a d instance built from the context behind the f interface: a() returns d.b(), a(e) calls
 * d.save, and b(e) passes the record's k and j fields to d.b.
 */
package com.alibaba.sdk.android.httpdns.a;

import android.content.Context;

import java.util.List;

class a implements f {
    private final d database;

    a(Context context) {
        this.database = new d(context);
    }

    @Override
    public List a() {
        return this.database.b();
    }

    @Override
    public void a(e record) {
        this.database.save(record);
    }

    @Override
    public void b(e record) {
        this.database.b(record.k, record.j);
    }
}
