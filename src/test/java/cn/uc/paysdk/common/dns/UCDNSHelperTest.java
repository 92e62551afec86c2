package cn.uc.paysdk.common.dns;

import static cn.uc.paysdk.common.dns.UCDNSHelper.getHostName;
import static cn.uc.paysdk.common.dns.UCDNSHelper.getHostNameAndPort;
import static cn.uc.paysdk.common.dns.UCDNSHelper.isIP;
import static cn.uc.paysdk.common.dns.UCDNSHelper.needUserIp;
import static cn.uc.paysdk.common.dns.UCDNSHelper.replaceHostURLToIpURL;
import static cn.uc.paysdk.common.dns.UCDNSHelper.requestUCDNSForIP;
import static cn.uc.paysdk.common.dns.UCDNSHelper.setNeedUserIp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.uc.paysdk.PaySdkTests;
import cn.uc.paysdk.common.dns.houyihttpdns.DnsManager;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UCDNSHelperTest {
    private static final String API = "https://paycenter.example/game/psdk/api.htm";
    private static final String LOG = "http://collector.example:8080/psdk/logv3.htm";

    @Before
    public void setUp() throws Exception {
        PaySdkTests.activity();
        // A new DnsManager for each test, so an IP marked unusable in one test is not still
        // skipped in the next.
        PaySdkTests.setStatic(DnsManager.class, "sInstance", null);
    }

    @Test
    public void hostAndIpHelpersAndTheNeedIpFlagsOfTheApiAndTheLogs() throws Exception {
        assertEquals("paycenter.example", getHostName(API));
        // Without a scheme there is no host, and the result is empty rather than null.
        assertEquals("", getHostName("paycenter.example/api"));
        // The port is kept only when the URL names one, as the API URL shows.
        assertEquals("collector.example:8080", getHostNameAndPort(LOG));
        assertEquals("paycenter.example", getHostNameAndPort(API));
        assertTrue(isIP("10.0.0.1") && isIP("255.255.255.255"));
        // Three dotted parts, a name and null are all rejected.
        assertFalse(isIP("paycenter.example") || isIP("1.2.3") || isIP(null));

        // The host is swapped for its address while the scheme, port and path are kept.
        assertEquals("http://127.0.0.1:8080/psdk/logv3.htm", replaceHostURLToIpURL(LOG));
        assertEquals(new URL("http://127.0.0.1:8080/psdk/logv3.htm"), replaceHostURLToIpURL(new URL(LOG)));
        assertEquals("http://10.0.0.1/api", replaceHostURLToIpURL("http://10.0.0.1/api"));
        // Null when the host does not resolve or the string has no scheme.
        assertNull(replaceHostURLToIpURL("http://unknown.example/api"));
        assertNull(replaceHostURLToIpURL("paycenter.example/api"));
        assertEquals("https://10.0.0.2/game/psdk/api.htm", replaceHostURLToIpURL(API, "10.0.0.2"));
        // With an IP given, no lookup happens. A null IP returns the URL unchanged, and a URL
        // whose host is already an IP stays as it is.
        assertEquals(API, replaceHostURLToIpURL(API, null));
        assertEquals("http://10.0.0.1/api", replaceHostURLToIpURL("http://10.0.0.1/api", "10.0.0.2"));

        // The API host's flag covers only that host, while the collector host's flag also covers
        // upload.service.example.
        setNeedUserIp(getHostName(API), true);
        assertTrue(needUserIp("paycenter.example"));
        assertFalse(needUserIp("collector.example") || needUserIp("upload.service.example"));
        setNeedUserIp(getHostName(API), false);
        setNeedUserIp("collector.example", true);
        assertTrue(needUserIp("upload.service.example"));
        assertFalse(needUserIp("paycenter.example"));
        setNeedUserIp("collector.example", false);
    }

    @Test
    public void dnsManagerGivesAUsableIpAndSkipsOneMarkedUnusable() {
        assertEquals("127.0.0.1", requestUCDNSForIP("paycenter.example"));
        // An IP used as a host name gets no lookup answer.
        assertNull(requestUCDNSForIP("10.0.0.1"));
        UCDNSHelper.setUnusedIPFromCacheByHostName("paycenter.example", "127.0.0.1");
        assertNull(requestUCDNSForIP("paycenter.example"));
        assertEquals("127.0.0.1", requestUCDNSForIP("collector.example"));
    }
}
