/*
 * Sends GET or POST requests described by HttpRequestData through an Apache HttpClient and turns
 * the response into an InputStream or an exception. The constructor stores the timeout in the
 * static TIMEOUT and then builds the client: createHttpParams sets the timeouts and, on a WAP APN,
 * a proxy. createHttpClient registers http and an https factory whose certificate checks use the
 * platform's default trust manager. executeHttpRequest leaves wapWML and length behind as state
 * that callers can read after the call, and abort cancels the latest request.
 * createHttpsConnection is a separate static path over HttpsURLConnection.
 */
package com.common.push.net;

import android.content.Context;
import android.content.Intent;
import android.util.Xml;

import com.common.push.Log.AppLog;
import com.common.push.util.DeviceInfo;
import com.common.push.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xmlpull.v1.XmlSerializer;

public class HttpEngine {

	private static final String TAG = HttpEngine.class.getName();
	/**
	 * TIMEOUT is static and the constructor overwrites it, so all engines and the static
	 * createHttpsConnection use the value passed to the most recently built engine.
	 */
	private static int TIMEOUT = 20 * 1000;
	Intent intent;
	private HttpClient httpClient;
	/**
	 * Extra headers are added to every request after the built-in ones and stay until reset clears
	 * them.
	 */
	private HashMap<String, String> headers = new HashMap<String, String>();
	/**
	 * Holds the content length of the last 200 response; after redirects or errors it keeps its
	 * earlier value (initially -1).
	 */
	long length = -1;
	/**
	 * Set when any Content-Type header of the last response contains "vnd.wap.wml"; cleared at the
	 * start of each executeHttpRequest call.
	 */
	private boolean wapWML = false;
	/**
	 * Keeps the most recent request so abort can cancel it; each executeHttpRequest call replaces
	 * it.
	 */
	HttpRequestBase httpRequest = null;
	private Context mContext;

	public HttpEngine(Context context, int timeOutMs) {
		mContext = context;
		TIMEOUT = timeOutMs;
		// Must come after TIMEOUT is set, because createHttpParams reads it for the connect and
		// socket timeouts.
		httpClient = createHttpClient();
	}

	public boolean isWapWML() {
		return wapWML;
	}

	public long getLength() {
		return length;
	}

	/**
	 * Does nothing before the first request; after that it aborts only the latest one.
	 */
	public void abort() {
		if (httpRequest != null)
			httpRequest.abort();
	}

	public void addHeader(String key, String value) {
		headers.put(key, value);
	}

	public void reset() {
		// Clears only the extra headers; wapWML, length and the timeouts stay as they are.
		headers.clear();
	}

	/**
	 * Changes the shared client's params, so later requests from this engine use the new value;
	 * TIMEOUT itself is left unchanged.
	 */
	public void setTimoutMs(int ms) {
		httpClient.getParams().setIntParameter("http.socket.timeout", ms);
		httpClient.getParams().setIntParameter("http.connection.timeout", ms);
	}

	public InputStream executeHttpRequest(final HttpRequestData request) throws NetworkTimeoutException,
			NetworkErrorException, ServerErrorException {
		// Reset first, so a blank URL or a failed request never reports the previous response's
		// flag.
		wapWML = false;
		// A null or whitespace-only URL returns null without any network activity.
		if (request.getUrl() == null || request.getUrl().trim().length() == 0)
			return null;
		try {
			InputStream result = null;
			if (request.isGet()) {
				httpRequest = new HttpGet(request.getUrl());
			} else {
				httpRequest = new HttpPost(request.getUrl());
			}

			// User-Agent, gzip and Cookie headers are sent only for app URLs; setAppUrl(false)
			// also turns gzip off.
			if (request.isAppUrl()) {
				if (HttpRequestData.userAgent != null) {
					httpRequest.setHeader("User-Agent", HttpRequestData.userAgent);
				}
				if (request.isGzip()) {
					httpRequest.setHeader("Accept-Encoding", "gzip");
				}
				if (request.getCookie() != null) {
					httpRequest.setHeader("Cookie", request.getCookie());
				}
			}
			httpRequest.setHeader("Connection", "Keep-Alive");

			// A POST with null data is sent with no body and no Content-Type.
			if (!request.isGet() && request.getData() != null) {
				ByteArrayEntity byteEntity = new ByteArrayEntity(request.getData());
				httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
				((HttpPost) httpRequest).setEntity(byteEntity);
			}

			// Uses addHeader, so an extra header with the same name as a built-in one is sent
			// alongside it, not instead of it.
			Iterator<Map.Entry<String, String>> it = headers.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				httpRequest.addHeader(entry.getKey(), entry.getValue());
			}

			// Redirects are not followed because createHttpClient turns redirecting off, so 301
			// and 302 reach the switch below.
			HttpResponse response = httpClient.execute(httpRequest);

			int statusCode = response.getStatusLine().getStatusCode();

			Header[] contentType = response.getHeaders("Content-Type");
			if (contentType != null) {
				for (Header h : contentType) {
					if (h == null || h.getValue() == null) {
						continue;
					}
					if (h.getValue().contains("vnd.wap.wml")) {
						wapWML = true;
						break;
					}
				}
			}

			switch (statusCode) {
			case HttpStatus.SC_OK:
				if (response != null) {
					// The returned stream is the live entity content; the caller must read and
					// close it to release the pooled connection.
					result = response.getEntity().getContent();
					length = response.getEntity().getContentLength();
					// Only the first Set-Cookie value starting with "LDHUI_SESS" is stored back
					// into the request, so reusing it sends that cookie next time. Example: values
					// "a=1" and "LDHUI_SESS=x" store "LDHUI_SESS=x".
					Header[] setCookies = response.getHeaders("Set-Cookie");
					for (int i = 0; i < setCookies.length; i++) {
						String cookie = setCookies[i].getValue();
						if (cookie.startsWith("LDHUI_SESS")) {
							request.setCookie(cookie);
							break;
						}

					}
				}
				break;
			// A redirect is not an error here. The caller gets a generated UTF-8 XML document with
			// a lottery element wrapping a result element whose text is "1". The real entity is
			// consumed so the connection can be reused.
			case HttpStatus.SC_MOVED_PERMANENTLY:
			case HttpStatus.SC_MOVED_TEMPORARILY:
				XmlSerializer serializer = Xml.newSerializer();
				StringWriter writer = new StringWriter();
				serializer.setOutput(writer);
				serializer.startDocument("UTF-8", true);
				serializer.startTag("", "lottery");
				serializer.startTag("", "result");
				serializer.text("1");
				serializer.endTag("", "result");
				serializer.endTag("", "lottery");
				serializer.endDocument();

				String xml = writer.toString();
				result = new ByteArrayInputStream(xml.getBytes(), 0, xml.length());
				if (response.getEntity() != null) response.getEntity().consumeContent();
				break;
			// Any other status reads the whole body, logs it and consumes the entity. It then
			// throws ServerErrorException with the status code, plus the body text when that is
			// not empty.
			default:
				AppLog.info(TAG, "Got response: HTTP Code: " + statusCode);
				ByteArrayOutputStream bOut = new ByteArrayOutputStream();
				int c = -1;

				// read what you need from the entity.
				String message = "";
				if (response != null) {
					try {
						result = response.getEntity().getContent();
					} catch (Exception ex) {
						result = null;

					}

					// Read failures are ignored, so the ServerErrorException below is still thrown
					// with whatever message was gathered.
					try {
						while ((c = result.read()) != -1)
							bOut.write(c);
						byte buffer[] = bOut.toByteArray();
						message = new String(buffer);
						AppLog.info(TAG, "Error Description: " + message);
					} catch (Exception ex) {
					}
					AppLog.info(TAG, "StatusLine: " + response.getStatusLine().toString());
					if (response.getEntity() != null) response.getEntity().consumeContent();
				}

				ServerErrorException error = new ServerErrorException();
				error.setHttpCode(statusCode);
				if (Tools.isEmpty(message)) {
					throw error;
				} else {
					error.setErrordJson(message);
					throw error;
				}

			}
			return result;
		} catch (ConnectTimeoutException e) {
			// Connect and socket timeouts become NetworkTimeoutException, a ServerErrorException
			// passes through unchanged, and anything else becomes NetworkErrorException. Each
			// message includes the stack trace.
			throw new NetworkTimeoutException(e.getMessage() + "\n" + Tools.getStackTrace(e));
		} catch (SocketTimeoutException e) {
			throw new NetworkTimeoutException(e.getMessage() + "\n" + Tools.getStackTrace(e));
		} catch (ServerErrorException e) {
			throw e;
		} catch (Exception e) {
			throw new NetworkErrorException(e.getMessage() + "\n" + Tools.getStackTrace(e));
		}
	}

	/**
	 * Opens an HttpsURLConnection, through the proxy when it has an address and directly
	 * otherwise. A URL not starting with "https" gives null, and any exception during setup is
	 * swallowed. Data, when present, is written as a form-encoded POST body before returning.
	 */
	private static final HttpsURLConnection createHttpsConnection(String url, byte[] data, Server proxyServer) {
		HttpsURLConnection con = null;
		try {
			if (url != null && url.length() > 0 && url.startsWith("https")) {
				URL realURL = new URL(url);
				if (proxyServer != null && !Tools.isEmpty(proxyServer.getAddress())) {
					int port = proxyServer.getPort();
					Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyServer.getAddress(), port));
					con = (HttpsURLConnection) realURL.openConnection(proxy);
				} else {
					con = (HttpsURLConnection) realURL.openConnection();
				}
				con.setDoOutput(true);
				con.setUseCaches(false);
				if (HttpRequestData.userAgent != null) {
					con.addRequestProperty("User-Agent", HttpRequestData.userAgent);
				}
				con.setReadTimeout(TIMEOUT);
				con.setConnectTimeout(TIMEOUT);

				// Create the SSL connection
				SSLContext sc;
				// Certificates are checked through MyX509TrustManager, which uses the platform's
				// default trust manager; host names go through the browser-compatible verifier.
				sc = SSLContext.getInstance("SSL");
				sc.init(null, new TrustManager[] { new MyX509TrustManager() }, new SecureRandom());
				con.setSSLSocketFactory(sc.getSocketFactory());

				con.setHostnameVerifier(new MyHostnameVerifier());

				if (data != null && data.length > 0) {
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					con.getOutputStream().write(data);
					con.getOutputStream().flush();
					con.getOutputStream().close();
				}
			}
		} catch (Exception e) {
		}

		return con;
	}

	/**
	 * Uses TIMEOUT for both connect and read. On a WAP APN whose proxy has an address, every
	 * request is routed through that proxy as an HTTP host.
	 */
	private final HttpParams createHttpParams() {
		final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT);
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		if (deviceInfo.isWapApn(mContext)) {
			Server proxyServer = deviceInfo.getApn(mContext).getProxyServer();
			if (!Tools.isEmpty(proxyServer.getAddress())) {
				int port = proxyServer.getPort();
				HttpHost proxy = new HttpHost(proxyServer.getAddress(), port, "http");
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}

		return params;
	}

	/**
	 * Registers https on 443 and http on 80. It prefers MySSLSocketFactory and falls back to the
	 * library default if building it throws. It also sets the process-wide default
	 * HostnameVerifier for HttpsURLConnection, and the thread-safe connection manager lets threads
	 * share the client.
	 */
	public final DefaultHttpClient createHttpClient() {
		final SchemeRegistry supportedSchemes = new SchemeRegistry();

		// SSL Support
		SSLSocketFactory sf = null;
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null gives an empty key store, which satisfies the superclass
			// constructor; trust decisions come from sslContext instead.
			trustStore.load(null, null);
			sf = new MySSLSocketFactory(trustStore);
		} catch (Exception e) {
			AppLog.error(TAG, e.getMessage(), e);
		}
		if (sf == null) {
			sf = SSLSocketFactory.getSocketFactory();
		}
		final X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
		sf.setHostnameVerifier(hostnameVerifier);
		supportedSchemes.register(new Scheme("https", sf, 443));
		HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
		// Standard PLAIN Support
		final SocketFactory socketFactory = PlainSocketFactory.getSocketFactory();
		supportedSchemes.register(new Scheme("http", socketFactory, 80));
		final HttpParams httpParams = createHttpParams();
		HttpClientParams.setRedirecting(httpParams, false);

		// create manager
		final ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, supportedSchemes);

		// create client
		return new DefaultHttpClient(ccm, httpParams);
	}

	/**
	 * createSocket over an existing socket layers TLS on top of it and then runs the hostname
	 * verifier set in createHttpClient; a port of -1 becomes 443.
	 */
	private static class MySSLSocketFactory extends SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			TrustManager tm = new MyX509TrustManager();

			sslContext.init(null, new TrustManager[] { tm }, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
				UnknownHostException {
			if (port == -1)
				port = 443;
			Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
			getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public boolean isSecure(Socket sock) throws IllegalArgumentException {
			return true;
		}
	}

	private static class MyHostnameVerifier implements HostnameVerifier {

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER.verify(hostname, session);
		}
	}

	/**
	 * Passes every check to the first X509TrustManager from the platform's default factory. If
	 * none exists, construction throws NoSuchAlgorithmException and createHttpClient falls back to
	 * the default factory.
	 */
	private static class MyX509TrustManager implements X509TrustManager {
		// Certificate checks are delegated to the system's default trust manager
		private final X509TrustManager defaultTrustManager;

		MyX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			X509TrustManager found = null;
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					found = (X509TrustManager) tm;
					break;
				}
			}
			if (found == null) {
				throw new NoSuchAlgorithmException("No X509TrustManager available");
			}
			defaultTrustManager = found;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			defaultTrustManager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType)
				throws CertificateException {
			defaultTrustManager.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return defaultTrustManager.getAcceptedIssuers();
		}
	}
}
