/*
 * Worker loop for b. Under b's lock it takes the head task or, if the queue is empty, clears
 * b.worker and exits. Tasks run outside the lock in FIFO order.
 */
package com.alipay.apmobilesecuritysdk.g;

final class c implements Runnable {
    final b executor;

    c(b owner) {
        this.executor = owner;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            while (true) {
                Runnable task;
                // The empty check and the clearing of worker share the lock that b.a() holds. A
                // task added at the same time is therefore either picked up by this loop or causes
                // a new worker to start.
                synchronized (this.executor) {
                    if (this.executor.tasks.isEmpty()) {
                        this.executor.worker = null;
                        return;
                    }
                    task = this.executor.tasks.get(0);
                    this.executor.tasks.remove(0);
                }
                if (task != null) {
                    try {
                        // An Exception from a task is printed and the loop continues. Errors reach
                        // the outer handler, which clears worker and rethrows.
                        task.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            this.executor.worker = null;
        } catch (Throwable th) {
            this.executor.worker = null;
            throw th;
        }
    }
}
