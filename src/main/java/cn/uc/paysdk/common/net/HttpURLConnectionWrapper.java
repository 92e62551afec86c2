/*
 * Performs one form-encoded POST over HttpURLConnection and returns the whole response body,
 * recording the status for HttpConnection.getRespCode. The target URL may address an IP while the
 * Host header and the certificate host check use the original URL's host. Proxy and keep-alive
 * settings are written to JVM system properties before connecting, so they apply to the whole
 * process.
 */
package cn.uc.paysdk.common.net;

import android.content.Context;
import android.os.Build;

import cn.uc.paysdk.common.dns.UCDNSHelper;
import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.FileUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.client.ClientProtocolException;

public class HttpURLConnectionWrapper {
	
	/**
	 * Holds 500 until a response code is read, then keeps the last value across calls.
	 */
	private int mHttpRespCode = 500;
	private boolean mIsCancel = false;
	
	// 低于Froyo的版本关闭keep-alive
	private void disableConnectionReuseIfNecessary() {
	    // Sets a process-wide property, only on levels below 8, and never resets it here.
	    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
	        System.setProperty("http.keepAlive", "false");
	    }
	}
	
	public byte[] getBodyStrByPostHttpUrlConnection(Context context, String originUrl, String requestUrl, byte[] body) throws ClientProtocolException, IOException {	
		byte[] result = null;
		HttpURLConnection urlConnection = null;
		
		if (!APNUtil.isNetworkAvailable(context))
		{
			return result;
		}
		
		try {
			URL url = new URL(requestUrl);
			
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(HttpConnection.getTIMEOUT(context));
			urlConnection.setReadTimeout(HttpConnection.getTIMEOUT(context));
			
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(true);
			// Host carries the host and port of originUrl, so the server sees the domain even when
			// requestUrl uses an IP.
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// 按ip请求时，Host与证书校验仍使用原始域名
			urlConnection.setRequestProperty("Host", UCDNSHelper.getHostNameAndPort(originUrl));
			if (urlConnection instanceof HttpsURLConnection) {
				final String originHost = UCDNSHelper.getHostName(originUrl);
				((HttpsURLConnection) urlConnection).setHostnameVerifier(new HostnameVerifier() {
					public boolean verify(String hostname, SSLSession session) {
						// Checks the certificate against the original host rather than the host in
						// requestUrl, using the platform's default verifier.
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(originHost, session);
					}
				});
			}
		
			disableConnectionReuseIfNecessary();		
			
			// The proxy properties are set or cleared on every call, so a proxy from an earlier
			// call does not carry over to a network without one.
			if (APNUtil.needSetProxy(context)) {
				//设置代理
				String proxy = APNUtil.getApnProxyIP(context);
				if (proxy != null) {
					System.setProperty("http.proxyHost", proxy);
					System.setProperty("http.proxyPort", String.valueOf(APNUtil.getApnPortInt(context)));
				} else {
					System.clearProperty("http.proxyHost");
					System.clearProperty("http.proxyPort");
				}
			} else {//清除代理
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
			
			urlConnection.connect();
			if (!mIsCancel) {
				DataOutputStream dos = new DataOutputStream(urlConnection.getOutputStream());
				
				dos.write(body);
				
				dos.flush();
				dos.close();
				
				// The code is stored before the body is read. If getInputStream throws an
				// IOException, as it does for error statuses, the code is still kept and no result
				// is returned.
				mHttpRespCode = urlConnection.getResponseCode();
				result = FileUtil.InputStreamTOByte(urlConnection.getInputStream());
			}
			
			return result;
		} finally { // 恢复初始状态
            // Runs on every exit, so the cancel flag and the connection are reset even when an
            // exception propagates.
            mIsCancel = false;
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
	
	public int getHttpRespCode() {
		return mHttpRespCode;
	}
}
