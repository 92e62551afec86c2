/*
 * Builds the GET that asks the push server for a push id. The constructor joins the appIds of the
 * given apps, reads the push token saved for this app's package, and puts both in the url, which
 * the base class sends; read turns the JSON reply into a GetPushIdResponse.
 */
package com.netease.pushcenter.host.request;

import android.content.Context;
import android.net.Uri;

import com.common.push.async_http.BaseResponse;
import com.common.push.util.Tools;
import com.netease.game.common.context.AppContext;
import com.netease.pushcenter.host.PushCenterManager;
import com.netease.pushcenter.host.document.AppItem;

import java.util.List;

import org.json.JSONObject;

/** Asks the push server for the push id of the registered apps, handing it the id saved before. */
public class GetPushIdRequest extends PushCenterRequest {

	private final String originalId;

	public GetPushIdRequest(List<AppItem> appList, String ip) throws Exception {
		StringBuilder appIds = new StringBuilder();
		if (appList != null) {
			for (AppItem item : appList) {
				if (!Tools.isEmpty(item.getAppId())) {
					// A comma goes before every id but the first, so apps "a", "b" and one without
					// an appId give "a,b".
					appIds.append(appIds.length() > 0 ? "," : "").append(item.getAppId());
				}
			}
		}
		// A null list, or one where no app has an appId, ends here and no request is built.
		if (appIds.length() == 0) {
			throw new Exception("no app has an appId");
		}
		Context context = AppContext.getInstance().getContext();
		originalId = PushCenterManager.getInstance().getPushToken(context, context.getPackageName());
		// The id parameter is added only when a token was saved, and both values are url-encoded.
		url = "http://" + ip + "/pushid?appids=" + Uri.encode(appIds.toString())
				+ (Tools.isEmpty(originalId) ? "" : "&id=" + Uri.encode(originalId));
	}

	public String getOriginalId() {
		return originalId;
	}

	@Override
	BaseResponse read(JSONObject json) {
		GetPushIdResponse response = new GetPushIdResponse();
		// A reply without pushId leaves it null.
		response.pushId = json.optString("pushId", null);
		return response;
	}

	public static class GetPushIdResponse extends BaseResponse {
		private String pushId;

		public String getPushId() {
			return pushId;
		}
	}
}
