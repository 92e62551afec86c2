package com.alibaba.sdk.android.httpdns.a;

// A resolved host: k the host, j the key of the network it was resolved on, its ips (";" between them),
// ttl in seconds and the time it was resolved, in seconds.
public class e {
    public String k;
    public String j;
    public String ips;
    public long ttl;
    public long time;
}
