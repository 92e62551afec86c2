package com.qiyukf.nimlib.l;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Stand-in for the Qiyu IM SDK's network state (outside code), read from ConnectivityManager. */
public final class e {
    private static ConnectivityManager manager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    // connected to any network
    public static boolean b(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // on mobile data
    public static boolean d(Context context) {
        NetworkInfo info = manager(context).getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    // on a network that is paid by use
    public static boolean e(Context context) {
        return manager(context).isActiveNetworkMetered();
    }
}
