/*
 * Builds the message URL for a push id and turns the server's JSON answer into a
 * GetMessageResponse that holds the raw text and one _Message for each entry of its "messages"
 * array.
 */
package com.netease.pushcenter.host.request;

import android.net.Uri;

import com.common.push.async_http.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Long-polls the push server for the messages of a push id. */
public class GetMessageRequest extends PushCenterRequest {

	public GetMessageRequest(String ip, String pushId) {
		// Uri.encode escapes the push id, so characters such as & or = can't break the query.
		url = "http://" + ip + "/message?id=" + Uri.encode(pushId);
	}

	@Override
	BaseResponse read(JSONObject json) throws JSONException {
		GetMessageResponse response = new GetMessageResponse();
		response.data = json.toString();
		JSONArray array = json.optJSONArray("messages");
		// A missing or non-array "messages" key gives an empty array rather than null.
		response.messages = new _Message[array == null ? 0 : array.length()];
		for (int i = 0; i < response.messages.length; i++) {
			// An entry that isn't an object throws JSONException to the caller.
			JSONObject obj = array.getJSONObject(i);
			_Message msg = new _Message();
			// optString with a null default leaves absent fields null.
			msg.id = obj.optString("id", null);
			msg.appid = obj.optString("appid", null);
			msg.product = obj.optString("product", null);
			msg.msg = obj.optString("msg", null);
			response.messages[i] = msg;
		}
		return response;
	}

	public static class GetMessageResponse extends BaseResponse {
		private String data;
		private _Message[] messages;

		public String getData() {
			return data;
		}

		public _Message[] getMessages() {
			return messages;
		}
	}

	public static class _Message {
		private String id;
		private String appid;
		private String product;
		private String msg;

		public String getId() {
			return id;
		}

		public String getAppid() {
			return appid;
		}

		public String getProduct() {
			return product;
		}

		public String getMsg() {
			return msg;
		}
	}
}
