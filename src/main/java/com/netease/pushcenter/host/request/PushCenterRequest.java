/*
 * Base of the push center requests: createSendData sends to the url the subclass sets, and the
 * parser hands the reply body, as a JSON object, to the subclass's read.
 */
package com.netease.pushcenter.host.request;

import com.common.push.async_http.AbstractParser;
import com.common.push.async_http.AbstractRequester;
import com.common.push.async_http.BaseResponse;
import com.common.push.async_http.ResponseParser;
import com.common.push.net.HttpRequestData;

import org.json.JSONException;
import org.json.JSONObject;

/** A GET of the push center at url whose answer is a JSON object, read into the response by read(). */
abstract class PushCenterRequest extends AbstractRequester {

	protected String url;

	abstract BaseResponse read(JSONObject json) throws JSONException;

	@Override
	protected HttpRequestData createSendData() {
		HttpRequestData data = new HttpRequestData();
		data.setUrl(url);
		return data;
	}

	@Override
	protected AbstractParser createParser() {
		return new ResponseParser() {
			@Override
			protected AbstractParser createParser() {
				return this;
			}

			@Override
			protected BaseResponse parser(String str) {
				try {
					BaseResponse response = read(new JSONObject(str));
					// Any reply that parses is marked successful, whatever its content.
					response.setRetcode(BaseResponse.RET_CODE_SUCCESS);
					return response;
				} catch (JSONException e) {
					// Malformed JSON, or a JSONException thrown by read, gives null instead of a
					// response.
					return null;
				}
			}
		};
	}
}
