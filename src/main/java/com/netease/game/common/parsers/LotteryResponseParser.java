/*
 * Turns a UTF-8 XML response body into a LotteryResponse. parse(InputStream) first gets an empty
 * response from the subclass's createResponse, then reads the whole stream into bytes and walks
 * the XML events with KXmlParser. It records the current element in curTag and hands each event to
 * the OnStartElement, OnString and OnEndElement hooks, which subclasses override to fill their own
 * fields. The base OnString fills only result and resultDesc. A successful run returns the filled
 * response; a read or parse failure returns null, while missing bytes yield a response marked
 * STATUS_DATA_NULL.
 */
package com.netease.game.common.parsers;

import android.text.TextUtils;

import com.netease.game.common.context.AppLog;
import com.netease.game.common.responses.LotteryResponse;
import com.netease.game.common.util.LogSD;
import com.common.push.util.Tools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;

/**
 * 用于解析<i>数据请求</i>返回的数据
 */
public abstract class LotteryResponseParser {
	
	public static final String TAG = LotteryResponseParser.class.getName();
	/**
	 * Element names whose text the base OnString copies into the response's result code and
	 * description.
	 */
	public static final String KTagResult = "result";
	public static final String KTagResultDesc = "resultDesc";
 
    /**
     * 箱包解析好的响应结果
     */
    public LotteryResponse response;
    /**
     * 箱包当前的元素tag
     */
    public String curTag;

    /**
     * 留给子类通过这个值，设置自己的response类型
     */
    public abstract LotteryResponse createResponse();

//将结果解析为 xml 格式数据，然后使用xml方式进行解析数据
    private LotteryResponse parse(KXmlParser parser) {
        try {
        	
            // Pulls events until END_DOCUMENT; any exception from the parser or a hook leaves the
            // loop through the catch.
            while (true) {
                switch (parser.next()) {
                case XmlPullParser.START_DOCUMENT:
                   break;
                case XmlPullParser.START_TAG:
                    this.curTag = parser.getName();
                    this.OnStartElement(parser);
                   break;
                case XmlPullParser.TEXT:
                    this.OnString(parser);
                   break;
                case XmlPullParser.END_TAG:
                    this.curTag = parser.getName();
                    OnEndElement(parser);
                    // Clearing curTag after each closing tag means text between elements, such as
                    // whitespace, is not credited to the element that just closed.
                    this.curTag = null;
                   break;
                case XmlPullParser.END_DOCUMENT:
                	 return this.response;
                } 

            }

        } catch (Exception e) {
            // A failure part-way through discards whatever the hooks had filled, so the caller
            // gets null instead of a partial response.
            AppLog.debug(TAG, "failed to parser XML: " + e.getMessage(), e);
            this.response = null;
        }
        return this.response;
    }

    /**
     * Empty so subclasses only override the events they need; curTag already holds the element
     * name when these run.
     */
    protected void OnStartElement(KXmlParser parser) {}

    protected void OnEndElement(KXmlParser parser) {}

    /**
     * The result text is trimmed and parsed as an int; blank text leaves the result unchanged.
     * Non-numeric text throws, and the event loop turns that into a null response. The description
     * is stored untrimmed.
     */
    protected void OnString(KXmlParser parser) {
        if (KTagResult.equals(curTag)) {
            String text = parser.getText().trim();
            if (!TextUtils.isEmpty(text))
                response.setResult(Integer.parseInt(text));
        } else if (KTagResultDesc.equals(curTag)) {
            response.setResultDesc(parser.getText());
        }
    }

    public LotteryResponse parse(InputStream in) {
        // The response is created before reading so the no-data branch below has an object to
        // mark.
        response = createResponse();

        try {
        	byte[] bytes = Tools.inputStreamToBytes(in);
        	if (bytes != null) {
        		 ByteArrayInputStream byteStream 
        		 = new ByteArrayInputStream(bytes); 
        		 InputStreamReader inputStreamReader
        		  = new InputStreamReader(byteStream, "utf-8");
        		KXmlParser parser = new KXmlParser();
                parser.setInput(inputStreamReader);
                
            	// The private parse may return null, and that null replaces the response built
            	// above.
            	response = this.parse(parser);
            	byteStream.close();
			}else {
				// When no bytes could be read, the caller gets a response marked STATUS_DATA_NULL
				// instead of null.
				response.setResult(LotteryResponse.STATUS_DATA_NULL);
			}
        	
        	
        	
        } catch (Exception e) {
            // Read or setup errors are also written to the on-device log, and then null is
            // returned.
            AppLog.debug(TAG, "failed to parser XML: " + e.getMessage(), e);
            LogSD.getInstance().Log("failed to parser XML: " + e.getMessage() + "\n");
            return null;
        }

        return this.response;
    }
    
    
	
}
