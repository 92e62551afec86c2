package com.qiyukf.nim.uikit.common.ui.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Stand-in for the Qiyu IM UI kit's confirm dialog (outside code): a message with two buttons. */
public final class e {
    public interface a {
        void a();

        void b();
    }

    public static void a(Context context, String message, String ok, String cancel, boolean cancelable, final a listener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.a();
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.b();
                    }
                })
                .show();
    }
}
