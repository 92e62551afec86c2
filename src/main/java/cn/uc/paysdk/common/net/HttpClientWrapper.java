/*
 * Builds an Apache HttpClient whose connect and read timeouts both come from
 * HttpConnection.getTIMEOUT.
 */
package cn.uc.paysdk.common.net;

import cn.uc.paysdk.common.CommonVars;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpClientWrapper {

    /**
     * 带超时设置的HttpClient, 用完后由调用方关闭其连接管理器
     */
    public static DefaultHttpClient getSimpleHttpClient() {
        HttpParams params = new BasicHttpParams();
        // CommonVars.context must be set before this call because the timeout is looked up with
        // it; the same value bounds connecting and each socket read.
        int timeout = HttpConnection.getTIMEOUT(CommonVars.context);
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        return new DefaultHttpClient(params);
    }
}
