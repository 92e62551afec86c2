/*
 * Holds a mutable request description that HttpEngine.executeHttpRequest reads: URL, GET or POST
 * with a byte body, gzip and cookie flags, and whether it is an app URL. The engine writes a
 * session cookie from a 200 response back into this object, so reusing the instance carries the
 * cookie to the next request. userAgent is static and shared by all requests.
 */
package com.common.push.net;

public class HttpRequestData {

	// 发请求时的User-Agent信息
	public static String userAgent = null;
	// 要发送的URL地址
	protected String url;
	// 简化的URL地址
	protected String urlShort;
	// 要发送的编码格式
	protected String encode = "utf-8";
	// 要发送的数据
	protected byte[] data;
	// 是否是GET
	protected boolean get = true;

	protected boolean gzip = true;

	// 是否是图片请求
	private boolean isImageRequest = false;

	// 请求的超时时间，默认为30秒
	private int timeOut = 30 * 1000;

	private boolean isPersistent;

	/**
	 * Sent as the Cookie header only when appUrl is true; HttpEngine overwrites it with a matching
	 * Set-Cookie value.
	 */
	private String cookie;

	// 是否是应用连接类，所有应用连接请求均为真
	protected boolean appUrl = true;

	private boolean isKeep = false;

	public boolean isPersistent() {
		return this.isPersistent;
	}

	public void setPersistent(boolean isPersistent) {
		this.isPersistent = isPersistent;
	}

	/**
	 * 获取请求的超时时间，默认为预定义的值
	 * 
	 * @return
	 */
	public int getTimeOut() {
		return this.timeOut;
	}

	/**
	 * 设置请求的超时时间
	 * 
	 * @param timeOut
	 *            单位为毫秒
	 */
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * 获得简化的url
	 * 
	 * @return
	 */
	private String getShortUrl() {
		return this.urlShort;
	}

	/**
	 * 判斷當前請求是否是圖片下載請求
	 * @return true 是圖片下載
	 */
	public boolean isImageRequest() {
		return isImageRequest;
	}

	/**
	 * 設置该请求是否是圖片的請求
	 * @param isImageRequest true 标记是圖片的請求
	 */
	public void setImageRequest(boolean isImageRequest) {
		this.isImageRequest = isImageRequest;
	}

	public boolean isGzip() {
		return gzip;
	}

	public void setGzip(boolean gzip) {
		this.gzip = gzip;
	}

	public boolean isAppUrl() {
		return appUrl;
	}

	/**
	 * Turning appUrl off also turns gzip off, but turning it back on does not restore gzip; call
	 * setGzip afterwards if needed.
	 */
	public void setAppUrl(boolean appUrl) {
		this.appUrl = appUrl;
		if (!appUrl) {
			gzip = false;
		}
	}

	public void setKeepLive(boolean b) {
		this.isKeep = b;
	}

	public boolean getKeepLive() {
		return isKeep;
	}

	public HttpRequestData() {

	}

	public String getEncode() {
		return encode;
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public boolean isGet() {
		return get;
	}

	public void setGet(boolean get) {
		this.get = get;
	}

	/**
	 * Returns an empty string for either value of post.
	 */
	public String toString(boolean post) {
		return "";
	}

	public void setCookie(String coo) {
		this.cookie = coo;
	}

	public String getCookie() {
		return cookie;
	}

}
