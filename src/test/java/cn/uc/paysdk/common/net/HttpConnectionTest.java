/*
 * Exercises HttpConnection's POST of a one-field body to a LocalServer, first by host name and
 * then by raw IP address once the host fails, and checks the SSL helpers in SSLUtils. setUp clears
 * the DnsManager singleton and the static per-host use-IP flag, so each test starts by host; it
 * also points the URL at the server's port and has the server answer a fixed JSON. tearDown clears
 * the flag again because it is static and would otherwise carry into the next test. The post
 * helper wraps getBodyStrByPostEx and turns its bytes into UTF-8 text.
 */
package cn.uc.paysdk.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import cn.uc.paysdk.LocalServer;
import cn.uc.paysdk.PaySdkTests;
import cn.uc.paysdk.common.dns.UCDNSHelper;
import cn.uc.paysdk.common.dns.UCDNSLog;
import cn.uc.paysdk.common.dns.houyihttpdns.DnsManager;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpConnectionTest {
    /**
     * One entry only; the server receives it as a single d parameter holding the map as JSON,
     * URL-encoded.
     */
    private static final Map<String, String> BODY = Collections.singletonMap("order_id", "o1");
    private Activity activity;
    private LocalServer server;
    private String url;
    private String ip;

    @Before
    public void setUp() throws Exception {
        activity = PaySdkTests.activity();
        // Resets the singleton by reflection so no resolver state from an earlier test is reused.
        PaySdkTests.setStatic(DnsManager.class, "sInstance", null);
        UCDNSHelper.setNeedUserIp("paycenter.example", false);
        // The URL and the IP string below read the port back from server.port() rather than
        // assuming one.
        server = new LocalServer(0);
        server.answer = "{\"state\":1}";
        url = "http://paycenter.example:" + server.port() + "/game/psdk/api.htm";
        // The Host value the server records once the client goes by address instead of by name.
        ip = "127.0.0.1:" + server.port();
    }

    @After
    public void tearDown() {
        server.stop();
        UCDNSHelper.setNeedUserIp("paycenter.example", false);
    }

    private String post() throws IOException {
        byte[] answer = new HttpConnection(activity).getBodyStrByPostEx(url, BODY, new UCDNSLog());
        // A null answer is passed on as null so tests can assert on it.
        return answer == null ? null : new String(answer, "UTF-8");
    }

    @Test
    public void postsTheSignedFormByHostThenByIpOnceTheHostFails() throws Exception {
        assertEquals("{\"state\":1}", post());
        // The first post goes by host: index 0 holds the name with its port.
        assertEquals("d=" + URLEncoder.encode("{\"order_id\":\"o1\"}", "UTF-8"), server.bodies.get(0));
        assertEquals("paycenter.example:" + server.port(), server.hosts.get(0));

        // The host request is now expected to be refused, so the second post is recorded twice: by
        // host at index 1, then by IP at index 2, and the host is flagged to go by IP from then
        // on.
        server.failHost = "paycenter";
        assertEquals("{\"state\":1}", post());
        assertEquals(ip, server.hosts.get(2));
        assertTrue(UCDNSHelper.needUserIp("paycenter.example"));
        // With the flag set, the third post skips the host, so index 3 is already the IP.
        assertEquals("{\"state\":1}", post());
        assertEquals(ip, server.hosts.get(3));
    }

    @Test
    public void withoutNetworkItGivesNullAndAFailedIpIsNotTriedAgain() throws Exception {
        // With an empty failHost both the host and the IP attempt fail, and the first post throws
        // after trying the IP at index 1.
        server.failHost = "";
        try {
            post();
            fail();
        } catch (IOException e) {
            assertEquals(ip, server.hosts.get(1));
        }
        // An IP that failed as well does not switch the host to IP mode.
        assertFalse(UCDNSHelper.needUserIp("paycenter.example"));
        // The next post makes only one request, by host, without retrying the IP, and gives null
        // instead of throwing: 2 recorded plus 1 gives 3.
        assertNull(post());
        assertEquals(3, server.hosts.size());

        // With no active network the post gives null without reaching the server, so the count
        // stays 3.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(post());
        assertEquals(3, server.hosts.size());
    }

    @Test
    public void anHttpsUrlGoesToTheIpOverHttpsTooNotAsPlainText() throws Exception {
        // With the use-IP flag set on an https URL the client must go to the IP over TLS; the
        // server speaks plain HTTP, so the request fails and the empty body list shows nothing
        // went out as plain text.
        url = "https://paycenter.example:" + server.port() + "/game/psdk/api.htm";
        UCDNSHelper.setNeedUserIp("paycenter.example", true);
        try {
            post();
            fail();
        } catch (IOException e) {
            assertTrue(server.bodies.isEmpty());
        }
    }

    @Test
    public void theSslHelpersSetTheSystemTrustAndCheckTheCertificatesHost() throws Exception {
        // Opening the connection does not connect, so its socket factory can still be replaced.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://paycenter.example/").openConnection();
        javax.net.ssl.SSLSocketFactory factory = connection.getSSLSocketFactory();
        SSLUtils.setCertificate(activity, connection);
        // setCertificate must install a different socket factory on the connection.
        assertNotSame(factory, connection.getSSLSocketFactory());

        SchemeRegistry registry = new SchemeRegistry();
        // With null as the third argument, the https scheme it registers must carry a host name
        // verifier.
        SSLUtils.setCertificate(activity, registry, null);
        // A socket that was never connected has no peer certificate to match the name against, so
        // verify must throw an IOException.
        SSLSocket unverified = (SSLSocket) SSLContext.getDefault().getSocketFactory().createSocket();
        try {
            ((SSLSocketFactory) registry.getScheme("https").getSocketFactory()).getHostnameVerifier()
                    .verify("paycenter.example", unverified);
            fail();
        } catch (IOException expected) {
        }
    }
}
