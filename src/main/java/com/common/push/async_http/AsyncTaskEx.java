/*
 * Runs doInBackground on the shared ThreadPool and posts its result and any progress to the main
 * thread through a main-looper Handler. Status goes from PENDING to RUNNING on execute, then to
 * FINISHED when the result is delivered or cancel is called. Cancel doesn't stop the background
 * work: it flags the task, calls onCancelled on the caller's thread, and any later posts are then
 * dropped.
 */
package com.common.push.async_http;

import android.os.Handler;
import android.os.Looper;

/**
 * The AsyncTask form the requesters use: doInBackground runs on the ThreadPool, the results and
 * the progress come back on the main thread, and a cancel reaches onCancelled() at once.
 */
public abstract class AsyncTaskEx<Params, Progress, Result> {

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile Status status = Status.PENDING;
    private volatile boolean cancelled = false;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return status;
    }

    public final AsyncTaskEx<Params, Progress, Result> execute(final Params... params) {
        // Status never returns to PENDING, so a second execute throws, even after a cancel.
        if (status != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + status);
        }
        status = Status.RUNNING;
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread, so a cancel during doInBackground keeps
                        // onPostExecute from running.
                        if (!cancelled) {
                            status = Status.FINISHED;
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // A repeated cancel, or a cancel of a finished task, returns false, so onCancelled runs at
        // most once.
        if (cancelled || status == Status.FINISHED) {
            return false;
        }
        cancelled = true;
        status = Status.FINISHED;
        onCancelled();
        return true;
    }

    protected final void publishProgress(final Progress... values) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    onProgressUpdate(values);
                }
            }
        });
    }
}
