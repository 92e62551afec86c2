package com.common.push.net;

/** A server's answer other than 200: its http code and the error text (json) it sent. */
public class ServerErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	private int httpCode;

	private String errordJson;

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int httpCode) {
		this.httpCode = httpCode;
	}

	public String getErrordJson() {
		return errordJson;
	}

	public void setErrordJson(String errordJson) {
		this.errordJson = errordJson;
	}
}
