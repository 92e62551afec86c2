/*
 * Process-wide holder for progress-dialog settings (a context, a text and a cancelable flag),
 * reached through one instance created at class load. Callers fill it with set before showing
 * progress and call reset afterwards, which drops the held context and restores cancelable to
 * true, the same default the two-argument set uses.
 */
package com.netease.game.common.util;

import android.content.Context;

public class ProgressService {

    private Context context;

    private boolean cancelable;

    private String text;

    public void set(final Context context, final String text, final boolean canelable) {
        this.context = context;
        this.text = text;
        cancelable = canelable;
    }

    public void set(final Context context, final String text) {
        set(context, text, true);
    }

    public void reset() {
        context = null;
        cancelable = true;
        text = null;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(final boolean canelable) {
        cancelable = canelable;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(final Context context) {
        this.context = context;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    private static ProgressService instance = new ProgressService();

    public static ProgressService getInstance() {
        return instance;
    }

    private ProgressService() {
        reset();
    }
}
