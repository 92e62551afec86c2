package com.alibaba.sdk.android.httpdns.a;

import android.content.Context;

import java.util.List;

class a implements f {
    private final d a;

    a(Context context) {
        this.a = new d(context);
    }

    @Override
    public List a() {
        return this.a.b();
    }

    @Override
    public void a(e record) {
        this.a.a_6(record);
    }

    @Override
    public void b(e record) {
        this.a.b(record.k, record.j);
    }
}
