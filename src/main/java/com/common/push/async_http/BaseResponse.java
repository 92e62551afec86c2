/*
 * Result carrier for a request. retcode holds RET_CODE_SUCCESS 200 or one of the negative ERR_CODE
 * values, alongside the HTTP code, description, attached exception, size and duration.
 */
package com.common.push.async_http;

import com.common.push.util.Tools;

public class BaseResponse {
    public static final int ERR_CODE_GEO_PARSE = -4;
    public static final int ERR_CODE_JSON_PARSE = -3;
    public static final int ERR_CODE_NET = -1;
    public static final int ERR_CODE_SERVER = -5;
    public static final int ERR_CODE_TIMEOUT = -6;
    public static final int ERR_CODE_USER_CANCEL = -2;
    public static final String ERR_TEXT_JSON_PARSE = "解析数据失败";
    public static final int RET_CODE_SUCCESS = 200;
    private Exception exception;
    private int httpCode;
    /**
     * Starts at ERR_CODE_NET (-1), so a response whose retcode is never set reads as a network
     * error and isSuccess returns false.
     */
    private int retcode = -1;
    protected String retdesc = "";
    private long size = 0;
    private long duration = 0;

    public long getDuration() {
        return this.duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Exception getException() {
        return this.exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public int getRetcode() {
        return this.retcode;
    }

    public void setRetcode(int retCode) {
        this.retcode = retCode;
    }

    public String getRetdesc() {
        return this.retdesc;
    }

    public void setRetdesc(String retDesc) {
        this.retdesc = retDesc;
    }

    /**
     * Success depends only on retcode; an httpCode of 200 alone does not make a response
     * successful.
     */
    public boolean isSuccess() {
        return this.retcode == RET_CODE_SUCCESS;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return this.size;
    }

    /**
     * Wraps a non-empty description in parentheses, so a retdesc of timeout gives (timeout). A
     * description that Tools.isEmpty accepts gives an empty string.
     */
    public String getDebugInfo() {
        String ret = "";
        if (!Tools.isEmpty(getRetdesc())) {
            ret = ret + "(" + getRetdesc() + ")";
        }
        return ret;
    }

    public int getHttpCode() {
        return this.httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }
}
