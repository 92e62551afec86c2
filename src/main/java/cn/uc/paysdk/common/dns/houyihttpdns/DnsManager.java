/*
 * Resolves a host to one IPv4 address and skips addresses marked unusable for that host. A single
 * shared instance keeps the marks, keyed "host/ip", and both methods lock on that instance.
 */
package cn.uc.paysdk.common.dns.houyihttpdns;

import android.content.Context;

import cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

/**
 * 域名解析: 给出域名的一个可用IPv4地址, 跳过被标记为不可用的IP
 */
public class DnsManager {
    private static final String TAG = "DnsManager";
    private static DnsManager sInstance;

    private final Set<String> mUnusedIps = new HashSet<String>();

    private DnsManager() {
    }

    public static synchronized DnsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DnsManager();
        }
        return sInstance;
    }

    public synchronized String getSuitableDnsIp(String host) {
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                String ip = address.getHostAddress();
                if (address instanceof Inet4Address && !mUnusedIps.contains(host + "/" + ip)) {
                    return ip;
                }
            }
        } catch (UnknownHostException e) {
            LogUtil.d(TAG, "resolve " + host + " failed: " + e.getMessage());
        }
        return null;
    }

    public synchronized void degradationHostUnuseIp(String host, String ip) {
        mUnusedIps.add(host + "/" + ip);
    }
}
