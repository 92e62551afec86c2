/*
 * Reads the whole stream into memory and hands the decoded text to the subclass's parser. A read
 * failure, an exception from parser, or a null result all produce an ERR_CODE_JSON_PARSE response.
 */
package com.common.push.async_http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ResponseParser extends AbstractParser {
    @Override
    protected abstract AbstractParser createParser();

    @Override
    protected abstract BaseResponse parser(String str);

    @Override
    public BaseResponse parse(InputStream in) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int ch;
        String errorMsg = "";
        try {
            while (true) {
                // Copies one byte at a time into the buffer until end of stream. A null stream
                // throws inside the try and falls through to the error response.
                ch = in.read();
                if (ch == -1) {
                    break;
                }
                buffer.write(ch);
            }
            byte[] data = buffer.toByteArray();
            // Decodes the bytes with the platform default charset.
            String text = new String(data);
            BaseResponse baseResponse = null;
            try {
                baseResponse = parser(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (baseResponse != null) {
                return baseResponse;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reading or parsing failed: report a data parse error
        BaseResponse errorResponse = new BaseResponse();
        errorResponse.setRetcode(BaseResponse.ERR_CODE_JSON_PARSE);
        // errorMsg is never reassigned, so the error response's retdesc is empty and getDebugInfo
        // returns an empty string.
        errorResponse.setRetdesc(errorMsg);
        return errorResponse;
    }
}
