/*
 * Base contract for turning either a response stream (parse) or response text (parser) into a
 * BaseResponse.
 */
package com.common.push.async_http;

import java.io.InputStream;

public abstract class AbstractParser {
    protected abstract AbstractParser createParser();

    public abstract BaseResponse parse(InputStream inputStream);

    protected abstract BaseResponse parser(String str);
}
