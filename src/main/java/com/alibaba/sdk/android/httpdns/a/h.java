package com.alibaba.sdk.android.httpdns.a;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

// The key of the current network that records are kept under: "wifi", "mobile" with the operator's
// code, or "none"; c(Context) reads it again.
public class h {
    /**
     * Stays "none" until c is called.
     */
    private String key = "none";

    public void c(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network; that case and a
        // disconnected network both count as "none".
        if (info == null || !info.isConnected()) {
            key = "none";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            key = "wifi";
        } else {
            // The operator code keeps records of different mobile operators apart.
            key = "mobile" + ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
        }
    }

    public String g() {
        return key;
    }
}
