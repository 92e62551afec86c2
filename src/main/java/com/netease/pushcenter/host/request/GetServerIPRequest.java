package com.netease.pushcenter.host.request;

import com.common.push.async_http.BaseResponse;

import org.json.JSONObject;

/** Asks the dispatch server for the address (ip[:port]) of the push server. */
public class GetServerIPRequest extends PushCenterRequest {

	/** The dispatch server's address is not part of this checkout: this host is a placeholder. */
	public GetServerIPRequest() {
		url = "http://pushcenter-dispatch.invalid/ip";
	}

	@Override
	BaseResponse read(JSONObject json) {
		ServerIPResponse response = new ServerIPResponse();
		// null when the answer has no "ip" key, not the empty string that optString(name) would
		// give.
		response.ip = json.optString("ip", null);
		return response;
	}

	public static class ServerIPResponse extends BaseResponse {
		private String ip;

		public String getIp() {
			return ip;
		}
	}
}
