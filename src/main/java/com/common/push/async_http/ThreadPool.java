/*
 * Lazily created shared executor. Its constructor is public, so separate pools can also be built.
 */
package com.common.push.async_http;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    private static ThreadPool instance;
    private ThreadPoolExecutor mDownloadThreadPool = null;

    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public ThreadPool() {
        // Core size 0 with a SynchronousQueue means each task goes straight to an idle thread or a
        // new one and never waits in a queue. Idle threads end after 200 seconds, and the thread
        // count is bounded only by Integer.MAX_VALUE.
        this.mDownloadThreadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 200L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        this.mDownloadThreadPool.setThreadFactory(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setPriority(Thread.NORM_PRIORITY);
                return t;
            }
        });
    }

    public void execute(Runnable r) {
        this.mDownloadThreadPool.execute(r);
    }

    /**
     * The shared instance is kept after shutdown, so later execute calls on it are rejected by the
     * executor.
     */
    public void shutdown() {
        this.mDownloadThreadPool.shutdown();
    }
}
