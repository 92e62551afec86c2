/*
 * Sets up TLS for both HTTP stacks. One overload installs the platform's default trust managers on
 * an HttpsURLConnection; the other registers an https scheme on port 443 in an Apache
 * SchemeRegistry. The Apache path uses MySSLSocketFactory, whose sockets come from its own TLS
 * context, together with a host name verifier kept in a static field. Both overloads print and
 * swallow any setup exception.
 */
package cn.uc.paysdk.common.net;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;

public class SSLUtils {
	
	/**
	 * The session form accepts only non-empty host names that contain a fixed substring; the
	 * socket form delegates to the Apache library's strict verifier.
	 */
	static private X509HostnameVerifier hostnameVerifier = new X509HostnameVerifier() {
		public boolean verify(String hostname, SSLSession session) {
			if (hostname == null || hostname.length() == 0) {
				return false;
			}

			if (hostname.indexOf("paycenter.payhost.example") >= 0) {
				return true;
			}
			
			return false;
		}

		public void verify(String host, SSLSocket socket) throws IOException {
			SSLSocketFactory.STRICT_HOSTNAME_VERIFIER.verify(host, socket);
		}

		public void verify(String host, X509Certificate certificate) throws SSLException {
		
		}

		public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
			
		}
	};
	
	/**
	 * Keeps the Apache factory type needed by the scheme registry, but creates its sockets from
	 * its own TLS context, whose trust manager starts from the platform default.
	 */
	private static class MySSLSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// 使用系统默认的证书校验
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// Initializing with a null KeyStore loads the platform's default trusted certificates;
			// the first X509TrustManager found is kept.
			trustManagerFactory.init((KeyStore) null);
			X509TrustManager systemTrustManager = null;
			for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					systemTrustManager = (X509TrustManager) manager;
					break;
				}
			}
			final X509TrustManager systemDefaultTrustManager = systemTrustManager;

			TrustManager tm = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
					// Rejects every server chain when the platform offered no X509 trust manager.
					if (defaultTrustManager == null) {
						throw new CertificateException("no default trust manager");
					}
					// A chain rejected by the default manager is rethrown unless a second, local
					// manager is present to try.
					try {
						defaultTrustManager.checkServerTrusted(chain, authType);
					} catch (CertificateException e) {
						if (localTrustManager == null) {
							throw e;
						}
						localTrustManager.checkServerTrusted(chain, authType);
					}
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
				
				private X509TrustManager defaultTrustManager = systemDefaultTrustManager;

				private X509TrustManager localTrustManager;
			};

			// No key managers are given, so no client certificate is offered, and the default
			// random source is used.
			sslContext.init(null, new TrustManager[] { tm }, null);
		}

		@Override
		public Socket createSocket() throws IOException {
			// Both overrides take sockets from sslContext; the layered form wraps an existing
			// socket, such as one opened through a proxy.
			return sslContext.getSocketFactory().createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
				UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}
	}	
	
	/**
	 * 设置证书
	 * @param context
	 *           上下文对象
	 * @param connection
	 *           使用HttpsURLConnection的请求对象
	 */
	public static void setCertificate(Context context, HttpsURLConnection connection) {
		try {
			// 使用系统默认的证书校验
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore selects the platform's default trust anchors.
			trustManagerFactory.init((KeyStore) null);
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
			connection.setSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 设置证书
	 * @param context
	 *           上下文对象
	 * @param schemeRegistry
	 *           此类主要用于httpclient
	 * @param httpClient
	 *           HttpClient对象实例
	 */
	public static void setCertificate(Context context, SchemeRegistry schemeRegistry, DefaultHttpClient httpClient) {
		try {
			KeyStore trustStore;
			// An empty truststore of the default type is enough for the super constructor, since
			// validation is done by the custom context inside MySSLSocketFactory.
			trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			// If anything above throws, the https scheme is never registered, and HttpClient has
			// no scheme for https URLs.
			sf.setHostnameVerifier(hostnameVerifier);
			schemeRegistry.register(new Scheme("https", sf, 443));					
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
