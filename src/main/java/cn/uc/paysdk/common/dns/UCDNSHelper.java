/*
 * Helpers for reaching servers by IP through HTTP DNS. They take the host out of a URL, test
 * whether a host is already an IPv4 literal, and rewrite a URL's host with an IP from DnsManager
 * or one that is passed in. Failed IPs can be reported back so the DnsManager can stop using them.
 * The class also fills a UCDNSLog with a request's outcome and keeps two static flags saying
 * whether the api host and everything else need a usedIp field. DnsManager calls need
 * CommonVars.context to be set; without it they return null or do nothing.
 */
package cn.uc.paysdk.common.dns;

import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.dns.houyihttpdns.DnsManager;
import cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public class UCDNSHelper {
    /**
     * Dotted IPv4 without leading zeros; the first octet is 1–255 and the other three are 0–255.
     */
    private static Pattern mIPPattern = Pattern
            .compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
    // 存储兼容api是否需要usedIp字段
    private static boolean apiUserIp = false;
    // 存储日志接口是否需要usedIp字段
    private static boolean logUserIp = false;

    // 日志host不可用 标志
    private static boolean logHostDisable = false;

    /**
     * addStat(将请求结果记录到dnsLog中)
     * @param success
     * @param apiUrl
     * @param dnsLog
     * @param failedReasonDescriptor
     * @return void 返回类型
     */
    public static void addStat(boolean success, String apiUrl, UCDNSLog dnsLog, String failedReasonDescriptor) {
        // With logHostDisable set, a request to the log URL's host records nothing in dnsLog.
        if (logHostDisable && getHostName(apiUrl).equals(getHostName("http://log.paysdk.example:8080/psdk/logv3.htm"))) {
            logHostDisable = true;
            return;
        }

        // A null dnsLog makes the call a no-op; a malformed URL stores the raw string as the host
        // name.
        if (dnsLog != null) {
            try {
                URL url = new URL(apiUrl);
                dnsLog.setHostName(url.getHost());
            } catch (MalformedURLException e) {
                e.printStackTrace();
                dnsLog.setHostName(apiUrl);
            }
            dnsLog.setResult(success);
            dnsLog.setReason(failedReasonDescriptor);
        }
    }

    /**
     * getHostName(获取url中的域名，失败时返回空字符串)
     * @param apiUrl
     * @return String 返回类型
     */
    public static String getHostName(String apiUrl) {
        // Returns "" instead of throwing, so callers comparing hosts see a malformed URL as an
        // empty host.
        String hostName = "";
        try {
            URL url = new URL(apiUrl);
            hostName = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return hostName;
    }

    /**
     * getHostNameAndPort(获取包含端口号的域名字符串)
     * @param apiUrl 不一定有端口号
     * @return String 返回类型
     */
    public static String getHostNameAndPort(String apiUrl) {
        String hostAndPort = "";
        try {
            URL url = new URL(apiUrl);
            if (url.getPort() != -1) {
                hostAndPort = url.getHost() + ":" + url.getPort();
            } else {
                hostAndPort = url.getHost();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return hostAndPort;
    }

    /**
     * isIP(判断域名是否是ip)
     * 
     * @param host
     * @return boolean 返回类型
     */
    public static boolean isIP(String host) {
        if (TextUtils.isEmpty(host) || host.length() < 7 || host.length() > 15) {
            return false;
        }
        return mIPPattern.matcher(host).find();
    }

    /**
     * needUserIp(是否需要上报usedIp字段)
     * 
     * @param urlStr
     * @return boolean 返回类型
     */
    public static boolean needUserIp(String urlStr) {

        // urlStr is compared with a bare host name, so it must be a host, not a full URL; anything
        // else, including a full api URL, reads the log flag.
        if (getHostName("https://paycenter.example/game/psdk/api.htm").equals(urlStr)) {
            return apiUserIp;
        } else {
            return logUserIp;
        }
    }

    /**
     * replaceHostURLToIpURL(读取当前域名对应的可用IP地址，替换URL中的域名为IP地址)
     * 
     * @param originUrlStr
     * @return String 返回类型，无可用IP时返回null
     */
    public static String replaceHostURLToIpURL(String originUrlStr) {
        URL targetUrl = null;
        try {
            targetUrl = new URL(originUrlStr);
        } catch (MalformedURLException e) {
            Log.w("UCDNSHelper", "replaceHostURLToIpURL originUrlStr: " + originUrlStr);
            e.printStackTrace();
            return null;
        }

        // 从当前URL获取域名
        String domain = targetUrl.getHost();
        // Host literals that are already IPs are returned unchanged, with no DNS lookup.
        if (!isIP(domain)) {
            // 替换URL字符串中的域名为IP地址
            String ip = requestUCDNSForIP(domain);
            if (ip == null) {// 该域名没有HttpDns IP
                return null;
            }
            // String.replace swaps every occurrence of the host text, so a host repeated in the
            // path or query is replaced too.
            return originUrlStr.replace(domain, ip);
        }
        return originUrlStr;
    }

    /**
     * replaceHostURLToIpURL(用指定IP替换URL中的域名)
     * @param originUrlStr
     * @param replacementIP
     * @return String 返回类型
     */
    public static String replaceHostURLToIpURL(String originUrlStr, String replacementIP) {
        // A null IP or a host that is already an IP leaves the URL unchanged; unlike the
        // one-argument form, a malformed URL returns the original, not null.
        if (replacementIP != null) {
            URL targetUrl = null;
            try {
                targetUrl = new URL(originUrlStr);
            } catch (MalformedURLException e) {
                Log.w("UCDNSHelper", " replaceHostURLToIpURL originUrlStr: " + originUrlStr + " replacementIP: "
                        + replacementIP);
                e.printStackTrace();
                return originUrlStr;
            }

            // 从当前URL获取域名
            String domain = targetUrl.getHost();

            if (!isIP(domain)) {
                // 替换URL字符串中的域名为IP地址
                return originUrlStr.replace(domain, replacementIP);
            }
        }
        return originUrlStr;
    }

    /**
     * replaceHostURLToIpURL(替换URL中的域名为可用IP地址，无可用IP时返回原URL)
     * @param originalUrl
     * @return URL 返回类型
     */
    public static URL replaceHostURLToIpURL(URL originalUrl) {
        // Falls back to the original URL object when no IP is found, the string is unchanged, or
        // the rewritten string cannot be parsed.
        String originUrlStr = originalUrl.toString();
        URL targetUrl = originalUrl;
        String targetUrlStr = replaceHostURLToIpURL(originUrlStr);
        if (targetUrlStr != null && !originUrlStr.equals(targetUrlStr)) {
            try {
                targetUrl = new URL(targetUrlStr);
            } catch (MalformedURLException e) {
                Log.w("UCDNSHelper", " replaceHostURLToIpURL originUrlStr: " + targetUrlStr);
                e.printStackTrace();
            }
        }
        return targetUrl;
    }

    /**
     * replaceHostURLToIpURL(用指定IP替换originalUrl中的域名)
     * @param originalUrl 需要替换的url
     * @param ipUrlStr 替换用的IP地址
     * @return URL 返回类型
     */
    public static URL replaceHostURLToIpURL(URL originalUrl, String ipUrlStr) {
        String originUrlStr = originalUrl.toString();
        URL targetUrl = originalUrl;
        String targetUrlStr = replaceHostURLToIpURL(originUrlStr, ipUrlStr);
        // When nothing was replaced, the same URL instance is returned instead of a new one.
        if (originUrlStr.equals(targetUrlStr)) {
            return targetUrl;
        }
        try {
            targetUrl = new URL(targetUrlStr);
        } catch (MalformedURLException e) {
            Log.w("UCDNSHelper", " replaceHostURLToIpURL targetUrlStr: " + targetUrlStr + " replacementIP: " + ipUrlStr);
            e.printStackTrace();
        }
        return targetUrl;
    }

    /**
     * requestUCDNSForIP(通过后羿HttpDns获取域名对应的可用IP)
     * @param hostName
     * @return String 返回类型，无可用IP时返回null
     */
    public static String requestUCDNSForIP(String hostName) {
        Log.d("HTTPDNS", "UCDNSHelper# requestUCDNSForIP hostName: " + hostName);
        // Returns null for IP literals, when the context is unset, or when DnsManager gives an
        // empty result.
        if (!isIP(hostName) && CommonVars.context != null) {
            // 请求后羿
            DnsManager dnsManager = DnsManager.getInstance(CommonVars.context.getApplicationContext());
            String dnsDynIp = dnsManager.getSuitableDnsIp(hostName);
            LogUtil.d("HTTPDNS", "域名失败请求后羿ip...");
            if (!TextUtils.isEmpty(dnsDynIp)) {
                return dnsDynIp;
            }
        }
        return null;
    }

    /**
     * setUnusedIPFromCacheByHostName(上报对于相应域名的IP使用失败记录，以便触发降级)
     * @param domain 降级的域名
     * @param ip 不可用的IP
     * @return void 返回类型
     */
    public static synchronized void setUnusedIPFromCacheByHostName(String domain, String ip) {
        // Synchronized on the class, so failure reports reach DnsManager one at a time; nothing
        // happens before the context is set.
        if (CommonVars.context != null) {
            DnsManager dnsManager = DnsManager.getInstance(CommonVars.context.getApplicationContext());
            dnsManager.degradationHostUnuseIp(domain, ip);
        }
    }

    /**
     * setNeedUserIp() 根据api或log来设置是否需要usedIp字段
     * @param apiUrl
     * @param isUserIp
     */
    public static void setNeedUserIp(String apiUrl, boolean isUserIp) {

        // Must be called with a bare host name, the same form needUserIp compares against;
        // anything else sets the log flag.
        if (getHostName("https://paycenter.example/game/psdk/api.htm").equals(apiUrl)) {
            apiUserIp = isUserIp;
        } else {
            logUserIp = isUserIp;
        }
    }
}
