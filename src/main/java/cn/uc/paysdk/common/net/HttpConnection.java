/*
 * Sends signed form POSTs and returns the checked response bytes. Each call goes through either a
 * new Apache HttpClient or HttpURLConnectionWrapper, chosen by API level and by whether the APN
 * needs a proxy. getBodyStrByPostEx is the entry point: it targets either the domain URL or an
 * IP-based URL from UCDNSHelper, reports each stage to an optional StateListener, and retries once
 * by IP when the domain request fails with an IOException. Each attempt goes through
 * getBodyByHttpClientPost, which signs the body and validates the reply, and then
 * getBodyStrByPost, which picks the transport. The status is read back afterwards through
 * getRespCode.
 */
package cn.uc.paysdk.common.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.uc.paysdk.common.dns.UCDNSHelper;
import cn.uc.paysdk.common.dns.UCDNSLog;
import cn.uc.paysdk.common.dns.houyihttpdns.utils.LogUtil;
import cn.uc.paysdk.common.utils.APNUtil;
import cn.uc.paysdk.common.utils.NativeApi;
import cn.uc.paysdk.common.webtools.ParameterUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpConnection {

	//需要设置代理（如cmwap）时使用较长的超时时间
	private static final int TIMEOUT = 15 * 1000; // 超时
	
	/**
	 * Used for both the connect and read timeouts whenever APNUtil.needSetProxy is true; see
	 * getTIMEOUT.
	 */
	private static final int TIMEOUT_CMWAP = 40 * 1000;
	
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	private static final String HEADER_HOST = "Host";
	
	private static final String CONTENT_TYPE_X_WWW_FORM_URLENCODED = "application/x-www-form-urlencoded";
	private static final String ACCEPT_ENCODING_GZIP = "gzip";
	private static final String CHARSET_UTF8 = "UTF-8";
	private static final String CLASS_NAME = "HttpConnection";
	
	/**
	 * Empty by default, so buildDefalutHttpClient leaves the client's User-Agent parameter unset.
	 */
	private String mUserAgent = "";
	private Context mContext = null;
	/**
	 * Created in both constructors and never reassigned here, which is why getRespCode reads its
	 * code.
	 */
	private HttpURLConnectionWrapper mHttpURLConn = null;
	private HttpClient mHttpClient = null;
	/**
	 * Checked before executing and in the error handlers; the HttpClient path resets it to false
	 * in its finally block after each request.
	 */
	private boolean mIsCancel = false;
	/**
	 * Starts at 500 and is only updated when the HttpClient path receives a status line.
	 */
	private int mRespCode = 500;
	/**
	 * When false, getBodyByHttpClientPost returns the raw reply without passing it through
	 * NativeApi.vaildData.
	 */
	private boolean needValidData = true;
	
	public HttpConnection(Context context) {
		mContext = context;
		mHttpURLConn = new HttpURLConnectionWrapper();
	}
	
	public HttpConnection(Context context, boolean needValidData) {
		this(context);
		this.needValidData = needValidData;
	}

	/**
	 * Builds a fresh client with http on port 80, https on 443 from SSLUtils, timeouts from
	 * getTIMEOUT, an optional APN proxy, and gzip request and response interceptors. If SSLUtils
	 * fails it only prints the error, so the registry then has no https scheme.
	 */
	protected static DefaultHttpClient buildDefalutHttpClient(Context context, String userAgent) {
		SchemeRegistry schemeRegistry = new SchemeRegistry();

		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		
		// 创建 HttpParams 和连接管理器
		final HttpParams params = new BasicHttpParams();
		// The thread-safe manager owns all connections, so callers must shut it down, as
		// getBodyStrByPostHttpClient does in its finally block.
		final ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params,schemeRegistry);
		
		if (userAgent.length() > 0) {
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent); // 设置useragent默认值
		}
		HttpConnectionParams.setConnectionTimeout(params, getTIMEOUT(context));
		HttpConnectionParams.setSoTimeout(params, getTIMEOUT(context));

		final DefaultHttpClient httpClient = new DefaultHttpClient(cm, params);
		
		// Must get the same registry object the manager was built on, because the https scheme is
		// added to that registry.
		SSLUtils.setCertificate(context, schemeRegistry, httpClient);

		checkAndSettingProxy(httpClient, context);

		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(final HttpRequest request, final HttpContext context) throws HttpException,
					IOException {
				// Adds gzip only when the request does not already carry its own Accept-Encoding.
				if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
					request.addHeader(HEADER_ACCEPT_ENCODING, ACCEPT_ENCODING_GZIP);
				}
			}
		});

		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(final HttpResponse response, final HttpContext context) throws HttpException,
					IOException {
				final HttpEntity entity = response.getEntity();
				if (entity == null) {
					return;
				}
				final Header contentEncoding = entity.getContentEncoding();
				if (contentEncoding == null) {
					return;
				}
				// Content-Encoding may list several elements; the first one named gzip, compared
				// without case, swaps in a decompressing wrapper and stops.
				for (HeaderElement element : contentEncoding.getElements()) {
					if (element.getName().equalsIgnoreCase(ACCEPT_ENCODING_GZIP)) {
						response.setEntity(new GzipDecompressingEntity(response.getEntity()));
						return;
					}
				}

			}
		});

		return httpClient;
	}

	/**
	 * Wraps an entity so that reading its content inflates gzip data as it streams.
	 */
	private static class GzipDecompressingEntity extends HttpEntityWrapper {
		public GzipDecompressingEntity(final HttpEntity entity) {
			super(entity);
		}

		@Override
		public InputStream getContent() throws IOException,IllegalStateException {
			final InputStream wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);
		}

		@Override
		public long getContentLength() {
			// The inflated size is unknown until the stream is read, so -1 is reported instead of
			// the wrapped entity's compressed length.
			return -1;
		}
	}

    /**
     * 检测客户端是否需要设置系统代理
     *
     * @param defaultHttpClient
     * @param context
     */
    private static void checkAndSettingProxy(DefaultHttpClient defaultHttpClient, Context context) {
        //是否需要设置proxy
        if (APNUtil.needSetProxy(context)) {
            String hostName = APNUtil.getApnProxyIP(context);
            if (hostName != null) {
                // The port comes from the APN settings; a null proxy host leaves the client
                // without a proxy.
                HttpHost httpHost = new HttpHost(hostName, APNUtil.getApnPortInt(context));
                defaultHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
            }
        }
    }

	private byte[] getBodyByHttpClientPost(String domainUrl, String requestUrl ,Map<String,String> body) throws ClientProtocolException, IOException,NullPointerException 
	{
		byte[] result = null;
		byte[] signedBytes = null;
		// The bound 10000001 gives a value from 0 to 10000000 inclusive. The same number goes to
		// signData and later to vaildData, so the reply is checked against this request.
		int randomInt = new Random().nextInt(10000001);
		JSONObject jsonObj = new JSONObject(body);
		// The whole body map is serialized to JSON, encoded as UTF-8, signed, and sent as one form
		// field named d instead of the original fields.
		signedBytes = NativeApi.signData(randomInt, jsonObj.toString().getBytes(CHARSET_UTF8), 0);
		Map<String,String> params = new HashMap<String,String>();

		if(signedBytes == null)
		{
			throw new NullPointerException("sign parameter occur error!");
	    }
	    String signedData = new String(signedBytes, CHARSET_UTF8);
	    params.put("d", signedData);
	    result = getBodyStrByPost(domainUrl, requestUrl, params);
	    // A null or zero-length reply becomes null. Only a non-empty reply is validated, and any
	    // Throwable from validation becomes an IOException, which getBodyStrByPostEx handles like
	    // a network failure.
	    if (result != null && result.length > 0) {
	    	if (needValidData) {
				try {
					result = NativeApi.vaildData(randomInt, result);
				} catch (Throwable e) {
					e.printStackTrace();
					throw new IOException("data is invalid");
				}
	    	}
	    } else {
	    	result = null;
	    }
	    
	    return result;
	}
	
	/**
	 * Chooses the transport from the API level. Level 9 and up always uses
	 * HttpURLConnectionWrapper. Level 7 and below, or a proxy APN, uses HttpClient; the remaining
	 * case, level 8 without a proxy, uses the wrapper. For example, level 8 with a proxy APN goes
	 * to HttpClient.
	 */
	private byte[] getBodyStrByPost(String originUrl, String requestUrl, Map<String,String> body) throws ClientProtocolException, IOException {

		byte[] result = null;
		
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.GINGERBREAD) {
			// The wrapper takes the map already URL-encoded as bytes, while the HttpClient path
			// builds its own form entity from the map.
			result = mHttpURLConn.getBodyStrByPostHttpUrlConnection(mContext, originUrl, requestUrl, ParameterUtil.mapToUrl(body).getBytes());
		} else {
			if (APNUtil.needSetProxy(mContext) || Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.ECLAIR_MR1) {
				result = getBodyStrByPostHttpClient(originUrl, requestUrl, body);
			} else {
				result = mHttpURLConn.getBodyStrByPostHttpUrlConnection(mContext, originUrl, requestUrl, ParameterUtil.mapToUrl(body).getBytes());			
			}
		}
		
		return result;
	}
	
	/**
	 * Returns null when there is no network or when the request is cancelled. A new client is
	 * built on each call and shut down in finally, so no connection outlives one request.
	 */
	private byte[] getBodyStrByPostHttpClient(String originUrl, String requestUrl, Map<String,String> body) throws ClientProtocolException, IOException {
		HttpResponse httpResponse = null;
		HttpPost httpRequest = null;
		byte[] result = null;
		
		//无网络直接返回
		if (!APNUtil.isNetworkAvailable(mContext))
		{
			return null;
		}
		try 
		{				
			// 每次请求创建一个新的HttpClient实例
			mHttpClient = buildDefalutHttpClient(mContext, mUserAgent);
			
			httpRequest = new HttpPost(requestUrl);

			httpRequest.setHeader("Content-Type", CONTENT_TYPE_X_WWW_FORM_URLENCODED);
			
			// 根据dns映射需求，添加Host字段到请求头中
			String hostName = UCDNSHelper.getHostName(originUrl);
			// When requestUrl addresses an IP, this keeps the original host name in the Host
			// header.
			if (!TextUtils.isEmpty(hostName)) {
				httpRequest.setHeader(HEADER_HOST, hostName);
			}

			// 拼上参数  
			List<NameValuePair> urlParameters = new ArrayList<NameValuePair>();
			
	        if (body != null) {
	            Iterator<String> httpRequestParamItr = body.keySet().iterator();
	            while (httpRequestParamItr.hasNext()) {
	                String key = httpRequestParamItr.next();
	                String val = body.get(key);
	                urlParameters.add(new BasicNameValuePair(key, val));
	            }
	        }
	        
	        // Pairs are added in the map's iteration order and encoded as UTF-8.
	        httpRequest.setEntity(new UrlEncodedFormEntity(urlParameters, CHARSET_UTF8));
	        
	        if (!mIsCancel) {
	        	httpResponse = this.mHttpClient.execute(httpRequest);
	        	
				// 业务层读取请求的返回结果与状态码
	        	result = EntityUtils.toByteArray(httpResponse.getEntity());
	        	// The status is stored after the body is read, so a non-2xx response still returns
	        	// its body bytes here.
	        	mRespCode = httpResponse.getStatusLine().getStatusCode();
	        }
	        
		} 
		catch (ClientProtocolException e) 
		{
	        e.printStackTrace();
	        // An exception during cancellation is only logged, and the method then returns null
	        // through finally; otherwise the exception propagates.
	        if (mIsCancel) { 
				//主动调用cancel，可能会发生异常
	        	LogUtil.d("getBodyStrByPostHttpClient", "主动断开HTTP连接");
	        } else {
	        	throw e;
	        }
		} catch (IOException e) {
			e.printStackTrace();
			if (mIsCancel) { 
				//主动调用cancel，可能会发生IOException
				LogUtil.d("getBodyStrByPostHttpClient", "主动断开HTTP连接");
	        } else {
	        	throw e;
	        }
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception, runtime ones included, is wrapped in an IOException so callers
			// see one failure type.
			throw new IOException(e);
		} finally {
			// Clearing the result here also discards a body that was read before the cancel flag
			// was set.
			if (mIsCancel) {
				result = null;
			}
			
			// 销毁HttpClient
            if (this.mHttpClient != null) {
                this.mHttpClient.getConnectionManager().shutdown();
            }
            mIsCancel = false;
            this.mHttpClient = null;
		}

		return result;
	}
	
	/**
	 * 获取请求超时时间
	 */
	public static int getTIMEOUT(Context context) {
		// Returns 40000 ms when a proxy is needed and 15000 ms otherwise.
		if (APNUtil.needSetProxy(context)) {
				return TIMEOUT_CMWAP;
		}

		return TIMEOUT;
	}
	
	/**
	 * Does nothing when no listener has been set.
	 */
	private void notifyState(int code, String url, String ip, boolean isRetry, String errorMsg) {
		if (listener != null) {
			listener.onStateChange(code, url, ip, isRetry, errorMsg);
		}
	}
	
	/**
	 * 以post方式连接服务器进行请求
	 * return byte[]
	 */
	public byte[] getBodyStrByPostEx(final String url ,Map<String,String> body ,UCDNSLog downloadLog) 
			throws ClientProtocolException, IOException 
	{
		// There are three paths: a cached or newly requested IP when UCDNSHelper.needUserIp is
		// true for the host, otherwise the domain URL, with one retry by a newly requested IP
		// after an IOException. For example, a domain failure followed by an IP success reports
		// codes 0, 1 and 5, and marks the host so later calls start with an IP.
		String serverIp = null;
		byte[] result = null;

		if (UCDNSHelper.needUserIp(UCDNSHelper.getHostName(url))){
			//使用有效后羿ip
			serverIp = UCDNSHelper.replaceHostURLToIpURL(url);
			// With no usable cached IP, one is requested and turned into an IP URL; if that also
			// fails, serverIp stays empty and the domain path runs.
			if(TextUtils.isEmpty(serverIp)) {
				//重新获取后羿ip
				serverIp = UCDNSHelper.requestUCDNSForIP(UCDNSHelper.getHostName(url));
				if (!TextUtils.isEmpty(serverIp)) {
					serverIp = UCDNSHelper.replaceHostURLToIpURL(url, serverIp);
				}
			}
		}

		notifyState(StateListener.CODE_START_REQ, url, "", false, "");
		if(!TextUtils.isEmpty(serverIp)) {
			notifyState(StateListener.CODE_START_USE_CACHE_IP, url, serverIp, false, "");
			try {
				LogUtil.d("HTTPDNS_API", "getBodyStrByPostEx 使用后羿缓存的ip：" + serverIp);
				// The original url supplies the Host header and serverIp is the address actually
				// requested.
				result = getBodyByHttpClientPost(url ,serverIp, body);
				notifyState(StateListener.CODE_REQ_CACHE_IP_SUC, url, "", false, "");
			} catch (IOException e) {

				// The failed IP is marked unusable for this host and the error is rethrown, with
				// no fallback to the domain.
				UCDNSHelper.setUnusedIPFromCacheByHostName(UCDNSHelper.getHostName(url), UCDNSHelper.getHostName(serverIp));
				notifyState(StateListener.CODE_REQ_CACHE_IP_FAIL, url, "", false, "");
				throw e;
			}
		}
		else
		{
			try 
			{
				//直接使用域名方式连接服务器
				LogUtil.d("HTTPDNS_API", "getBodyStrByPostEx 使用域名访问：" + url);
				result = getBodyByHttpClientPost(url ,url,body);
				notifyState(StateListener.CODE_REQ_SUC, url, "", false, "");
				// Returns at once on success, skipping the IP retry below.
				return result;

			} catch (IOException e) {
				// 使用域名访问失败
				e.printStackTrace();
				Log.w(CLASS_NAME, " " + e.getMessage());
				notifyState(StateListener.CODE_START_FAIL, url, "", true, e.getMessage());
				// A new IP is requested rather than read from the cache; without one the method
				// reports the failure and returns null.
				serverIp = UCDNSHelper.requestUCDNSForIP(UCDNSHelper.getHostName(url));
				if(TextUtils.isEmpty(serverIp)) {
					notifyState(StateListener.CODE_GET_HOUYI_IP_FAIL, url, "", true, e.getMessage());
					return result;
				}
			} catch (Exception e) {
				notifyState(StateListener.CODE_START_FAIL, url, "", false, e.getMessage());
			}

			try {
				serverIp = UCDNSHelper.replaceHostURLToIpURL(url, serverIp);
				LogUtil.d("HTTPDNS_API", "getBodyStrByPostEx 域名失败使用后羿ip：" + serverIp);
				result = getBodyByHttpClientPost(url ,serverIp ,body);
				// Marks the host so that the next call takes the IP path first.
				UCDNSHelper.setNeedUserIp(UCDNSHelper.getHostName(url), true);
				notifyState(StateListener.CODE_REQ_HOUYI_IP_SUC, url, "", true, "");

			} catch (IOException e) {
				//后羿ip也连接失败，标记该ip不可用
				UCDNSHelper.setUnusedIPFromCacheByHostName(UCDNSHelper.getHostName(url), UCDNSHelper.getHostName(serverIp));
				notifyState(StateListener.CODE_REQ_HOUYI_IP_FAIL, url, "", true, "");
				LogUtil.d("HTTPDNS_API", "getBodyStrByPostEx ,无效ip，标记一下：" + serverIp);
				// The IOException is rethrown after the IP is marked unusable.
				throw e;
			}
		}

		return result;
	}
	
	public void setStateListener(StateListener listener) {
		this.listener = listener;
	}
	
	private StateListener listener;
	
	/**
	 * Receives progress codes from getBodyStrByPostEx, which always reports CODE_START_REQ first.
	 * isRetry is true for an IOException failure of the domain request and for the IP retry events
	 * that follow it.
	 */
	public interface StateListener {
		/** 开始请求 */
		public static final int CODE_START_REQ = 0;
		/** 第一次请求失败 */
		public static final int CODE_START_FAIL = 1;
		/** 使用后羿缓存ip请求 */
		public static final int CODE_START_USE_CACHE_IP = 2;
		/** 第一次请求成功 */
		public static final int CODE_REQ_SUC = 3;
		/** 使用后羿缓存ip请求成功 */
		public static final int CODE_REQ_CACHE_IP_SUC = 4;
		/** 使用后羿ip请求成功 */
		public static final int CODE_REQ_HOUYI_IP_SUC = 5;
		/** 使用后羿缓存ip请求失败 */
		public static final int CODE_REQ_CACHE_IP_FAIL = 6;
		/** 使用后羿ip请求失败 */
		public static final int CODE_REQ_HOUYI_IP_FAIL = 7;
		/** 获取后羿ip失败 */
		public static final int CODE_GET_HOUYI_IP_FAIL = 8;
		/**
		 * 回调状态
		 * @param code
		 *          状态码，见上
		 * @param url
		 *          该资源原始url
		 * @param ip
		 *          资源请求使用的ip
		 * @param isRetry
		 *           是否属于重试逻辑
		 * @param remark
		 *           异常描述，如无此参数，则为空
		 *
		 */
		void onStateChange(int code, String url, String ip, boolean isRetry, String remark);
	}
	
	/**
	 * Because the constructors always create the wrapper, this returns the wrapper's last code,
	 * 500 until a request completes, even after an HttpClient request; mRespCode is reached only
	 * when the wrapper is null.
	 */
	public int getRespCode() {
		if (mHttpURLConn != null) return mHttpURLConn.getHttpRespCode();
		
		return mRespCode;
	}
}
