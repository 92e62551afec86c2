/*
 * Builds a request from a base URL and a relative path, and passes it to GameHttpClient as a GET
 * or POST. The absolute URL is baseUrl + relativeUrl with no separator added, so the base must end
 * with "/". The path is passed separately as well, because GameHttpClient uses it to find local
 * test files.
 */
package com.netease.game.common.network;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netease.game.common.context.AppConfig;
import com.netease.game.common.context.AppContext;
import com.netease.pushcenter.host.PushCenterManager;

public class GameHttpRequest {
	protected String baseUrl;
	protected String relativeUrl;

	/**
	 * Leaves both URLs null. A subclass or caller must set them before a request, or the URL
	 * becomes the text "null" plus the path.
	 */
	public GameHttpRequest() {

	}

	public GameHttpRequest(String relativeUrl) {
		this.relativeUrl = relativeUrl;
		// The base comes from the app configuration at construction time, so later configuration
		// changes do not affect this request.
		this.baseUrl = AppConfig.getInstance().getURLBase();
		
	}

	public GameHttpRequest(String baseUrl, String relativeUrl) {
		this.relativeUrl = relativeUrl;
		this.baseUrl = baseUrl;
	}

	public void request(AsyncHttpResponseHandler responseHandler) {
		GameHttpClient.get(this.relativeUrl,
				getCircleAbsoluteUrl(relativeUrl), null, responseHandler);
	}

	public void request(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// Only this GET variant adds the push token as "deviceToken", and only when params is
		// non-null. Both POST variants send params unchanged.
		if (params!=null) {
			String registrationId = PushCenterManager.getInstance().getPushToken(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getPackageName());
			params.put("deviceToken", registrationId);
		}
		GameHttpClient.get(this.relativeUrl,
				getCircleAbsoluteUrl(relativeUrl), params, responseHandler);
	}

	public void requestByPost(AsyncHttpResponseHandler responseHandler) {
		GameHttpClient.post(this.relativeUrl,
				getCircleAbsoluteUrl(relativeUrl), null, responseHandler);
	}

	public void requestByPost(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		GameHttpClient.post(this.relativeUrl,
				getCircleAbsoluteUrl(relativeUrl), params, responseHandler);
	}

	/**
	 * Subclasses can override this to build the address differently; all four request methods go
	 * through it.
	 */
	protected String getCircleAbsoluteUrl(String relativeUrl) {
		return baseUrl + relativeUrl;
	}

	public String getRelativeUrl() {
		return relativeUrl;
	}

	public void setRelativeUrl(String relativeUrl) {
		this.relativeUrl = relativeUrl;
	}
}
