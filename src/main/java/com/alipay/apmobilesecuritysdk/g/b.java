/*
 * Process-wide serial task queue. a() appends a task and, when no worker is alive, starts one
 * thread running c. That worker clears the worker field once the queue drains, so the next a()
 * starts a fresh thread.
 */
package com.alipay.apmobilesecuritysdk.g;

import java.util.LinkedList;

public final class b {
    private static b instance = new b();
    LinkedList<Runnable> tasks = new LinkedList<>();
    Thread worker = null;

    public static b a() {
        return instance;
    }

    public final synchronized void a(Runnable runnable) {
        this.tasks.add(runnable);
        if (this.worker == null) {
            this.worker = new Thread(new c(this));
            this.worker.start();
        }
    }
}
