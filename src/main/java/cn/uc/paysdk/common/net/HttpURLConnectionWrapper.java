package cn.uc.paysdk.common.net;

import android.content.Context;
import android.os.Build;

import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.FileUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class HttpURLConnectionWrapper {
	
	private int mHttpRespCode = 500;
	private boolean mIsCancel = false;
	
	// 低于Froyo的版本关闭keep-alive
	private void disableConnectionReuseIfNecessary() {
	    if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
	        System.setProperty("http.keepAlive", "false");
	    }
	}
	
	public byte[] getBodyStrByPostHttpUrlConnection(Context context, String requestUrl, byte[] body) throws ClientProtocolException, IOException {	
		byte[] result = null;
		HttpURLConnection urlConnection;
		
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
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		
			disableConnectionReuseIfNecessary();		
			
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
				
				result = FileUtil.InputStreamTOByte(urlConnection.getInputStream());
				mHttpRespCode = urlConnection.getResponseCode();
				urlConnection.disconnect();
			}
			
			return result;
		} finally { // 恢复初始状态
            mIsCancel = false;
		}
	}
	
	public int getHttpRespCode() {
		return mHttpRespCode;
	}
}
