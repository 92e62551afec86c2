/*
 * Sends a block of log text to a server by HTTP POST and reports whether the server accepted it.
 * The text is encoded as UTF-8, signed by NativeApi.signData with a random number, and posted as a
 * binary entity. The body of a 200 response is passed back to NativeApi with the same random
 * number, and only a decoded reply equal to "OK", ignoring case, counts as success. Once the HTTP
 * client has been obtained, its connection manager is shut down in the finally block on every
 * exit.
 */
package cn.uc.paysdk.common.utils;

import cn.uc.paysdk.common.CommonVars;
import cn.uc.paysdk.common.dns.UCDNSHelper;
import cn.uc.paysdk.common.net.HttpClientWrapper;

import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class LogUploadUtil {
    /**
     * 上传异常数据日志专用
     *
     * @param url
     * @param text 日志内容
     * @return
     */
    public static boolean postLogToRemoteServerByBatch(String url, String text) throws Throwable {
        // Without a network connection, no request is attempted and false is returned.
        if (!APNUtil.isNetworkAvailable(CommonVars.context)) {
            return false;
        }
        // Empty text counts as a successful upload and nothing is sent.
        if (text != null && text.length() == 0) {
            return true;
        }
        boolean bResult = false;
        byte[] data = null;
        DefaultHttpClient httpClient = null;
        try {
            String res;
            HttpPost httpPost = new HttpPost(url);
            // rand lies in 0 to 10000000 inclusive, and the same value is later passed to
            // validData or vaildData.
            int rand = new Random().nextInt(10000001);
            byte[] inparam = text.getBytes("UTF-8");
            byte[] signData = NativeApi.signData(rand, inparam, 1);
            if (signData == null) {
                // A null signature aborts with an exception that reaches the caller. No client
                // exists yet at this point.
                throw new NullPointerException("sign parameter occur error!");
            }
            ByteArrayEntity byteEntity = new ByteArrayEntity(signData);
            byteEntity.setContentType("binary/octet-stream");
            httpPost.setEntity(byteEntity);
            // host头始终取自固定的日志服务地址，与请求的url无关
            httpPost.setHeader("host", UCDNSHelper.getHostNameAndPort("http://log.pay.example:8080/psdk/logv3.htm"));
            httpClient = HttpClientWrapper.getSimpleHttpClient();
            // Exceptions from execute propagate to the caller, and the finally block still shuts
            // the client down.
            HttpResponse response = httpClient.execute(httpPost);

            // Any status other than 200 skips validation and ends in false.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                data = EntityUtils.toByteArray(response.getEntity());
                byte[] resData = null;
                try {
                    // validData is tried first. If it is absent at runtime, the NoSuchMethodError
                    // leads to the two-argument vaildData. Any other failure is swallowed and
                    // leaves resData null.
                    resData = NativeApi.validData(rand, data, 1);
                } catch (NoSuchMethodError e) {
                    try {
                        resData = NativeApi.vaildData(rand, data);
                    } catch (Throwable t) {
                    }
                } catch (Throwable t) {
                }


                // A null or empty validated reply counts as a rejection.
                if (resData == null || resData.length < 1) {
                    return bResult;
                }
                res = new String(resData, "UTF-8");
                if (res != null) {
                    // "fail" and any reply other than "OK" in any letter case return false, so
                    // "ok" returns true.
                    if (res.equalsIgnoreCase("fail")) {
                        return bResult;
                    } else {
                        if ("OK".equalsIgnoreCase(res)) {
                            return true;
                        } else {
                            return bResult;
                        }
                    }
                }
            }
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return bResult;
    }
}
