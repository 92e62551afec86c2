/*
 * Posts formatted but unencoded log text to a fixed upload endpoint, with a DNS-based fallback. If
 * the host is marked to use an IP, the URL is first rewritten to an IP address. If the post fails,
 * a fresh IP is requested, the host is marked to use IPs, and the post is retried once; if the
 * retry also fails, that IP is marked unused. append() queues this work on the shared network
 * executor.
 */
package cn.uc.paysdk.log.impl;

import android.text.TextUtils;

import cn.uc.paysdk.common.dns.UCDNSHelper;
import cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil;
import cn.uc.paysdk.common.utils.LogUploadUtil;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.util.concurrent.Executor;

public class NetworkAppender extends FormatterAppender {

	private static final String TAG = "NetworkAppender";
	
	static Executor sNetworkExecutor = LogContext.NETWORK_EXECUTOR;

	static void setExecutor(Executor executor) {
		sNetworkExecutor = executor;
	}
	
	@Override
	public void append(final LogContext context, final LogEvent logEvent) {
		sNetworkExecutor.execute(new Runnable() {

			
			@Override
			public void run() {
				appendSync(context, logEvent);
			}
		});
	}
	
	@Override
	public void appendSync(LogContext context, LogEvent event) {
		String url = "http://upload.service.example:8080/psdk/logv3.htm";
		// Kept unchanged so that each rewrite starts from the host-based URL.
		final String sourceURL = url;

		String log = formatLog(context, event);
		String hostName = UCDNSHelper.getHostName(sourceURL);
		if (!TextUtils.isEmpty(log)) {
			boolean useIpFallback = false;
			if(UCDNSHelper.needUserIp(hostName)) {
				//替换ip域名请求
				url = UCDNSHelper.replaceHostURLToIpURL(sourceURL);
				// When no cached IP URL exists, asks DNS for an IP and forces plain http on the
				// rewritten URL.
				if(TextUtils.isEmpty(url)){
					url = UCDNSHelper.replaceHostURLToIpURL(sourceURL, UCDNSHelper.requestUCDNSForIP(UCDNSHelper.getHostName(sourceURL)));
					url = url.replace("https:", "http:");
				}
			}

			if (!TextUtils.isEmpty(url)) {
				try {
					LogUtil.d("HTTPDNS_LOG", "上传日志："+url);
					LogUploadUtil.postLogToRemoteServerByBatch(url, log);
				} catch (Throwable e) {
					// After a failure, url holds only the IP returned by the DNS request, not a
					// full URL; it is expanded below.
					LogUtil.d(TAG, e.getMessage());
					//降级为ip请求
					url = UCDNSHelper.requestUCDNSForIP(UCDNSHelper.getHostName(sourceURL));
					useIpFallback = true;
				}
			}
			// Runs only after the first post failed and DNS returned a non-empty IP. useIpFallback
			// stays false when url was empty to begin with.
			if(useIpFallback && !TextUtils.isEmpty(url)){
				try {
					UCDNSHelper.setNeedUserIp(hostName, true);
					url = UCDNSHelper.replaceHostURLToIpURL(sourceURL, url);
					url = url.replace("https:", "http:");
					LogUploadUtil.postLogToRemoteServerByBatch(url, log);
				}catch (Throwable e) {
					LogUtil.d(TAG, e.getMessage());
					//ip请求失败，标记该ip不可用
					UCDNSHelper.setUnusedIPFromCacheByHostName(hostName, UCDNSHelper.getHostName(url));
				}
			}
		}
	}

    /**
     * 不进行M9加密
     */
	@Override
	protected String formatLog(LogContext context, LogEvent logEvent) {
		// Overrides the base version to skip the encoder, so the formatter output is sent as it
		// is.
		return mFormatter == null? "" : mFormatter.format(context, logEvent);
	}
}
