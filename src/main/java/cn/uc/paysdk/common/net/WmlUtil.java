/*
 * Extracts the onenterforward redirect URL from a WML page, but only for a status 200 response
 * whose Content-Type contains the WML type; in every other case it returns an empty string.
 */
package cn.uc.paysdk.common.net;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class WmlUtil {
    
    /**http contenttype*/
    private static final String HTTP_CONTENT_TYPE = "Content-Type";
    
    /**wml contenttype*/
    private static final String WML_CONTENT_TYPE = "text/vnd.wap.wml";
    
    /**
     * 
     * getWmlRedirectURL
     * @param content 待解析的内容
     * @param httpResponse 请求的响应
     * @return 跳转地址，不是wml响应时为空串
     */
    public static String getWmlRedirectURL(String content, HttpResponse httpResponse, String userAgent) {
        
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        String newUrl = "";
        
        // Any other status, or a missing or non-WML Content-Type, returns the empty string without
        // parsing.
        if (statusCode == 200){
            Header header = httpResponse.getFirstHeader(HTTP_CONTENT_TYPE);
            if (header != null 
                    && header.getValue().indexOf(WML_CONTENT_TYPE) > -1)
            {
                Log.d("getWmlRedirectURL", "wml content type");
                newUrl = parseGameRedirectUrl(content);
                Log.d("getWmlRedirectURL", "wml redirect url:" + newUrl);
            }
        }
        
        return newUrl;
    }
    
    /**
     * 
     * parseGameRedirectUrl
     * @param content 待解析的内容
     * @return 跳转地址，未找到时为空串
     */
    public static String parseGameRedirectUrl(String content) {
        //匹配wml中的跳转地址
        String match = "<onevent\\stype=\\\"onenterforward\\\">\r\n<go\\shref=\\\"(.*)\\\"><\\/go><\\/onevent>";
        // The pattern needs a CRLF between the onevent and go tags. Because the dot does not match
        // line breaks, the greedy group stops at the last quote followed by the closing tags on
        // that line.
        Pattern pattern = Pattern.compile(match);
        Matcher matcher = pattern.matcher(content);
        String newUrl;
        if (matcher.find() && matcher.groupCount()>= 1){
            newUrl = matcher.group(1);
            //只取HTTP开头的URL
            newUrl = newUrl.replace("&amp;", "&");
            if (!newUrl.startsWith("http://") && !newUrl.startsWith("https://")) {
            	newUrl="";
            }
        } else {
            newUrl = "";
        }
        
        return newUrl;
    }
}
