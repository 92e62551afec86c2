package com.alibaba.sdk.android.httpdns.a;

import java.util.List;

// The store of resolved hosts: all records, save (replacing the one of the same host and network), delete.
interface f {
    List a();

    void a(e record);

    void b(e record);
}
