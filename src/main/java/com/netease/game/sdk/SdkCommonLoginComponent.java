/*
 * Shared login flow for SDK-backed channels that reports back to Lua through PSJNIHelper. Script
 * requests store listener names in fields; subclasses report the outcome through onLoginSuccess,
 * onLoginFail(String), onLoginCancel or onLogoutDone, which address JSON results to those
 * listeners. The login listener is held with retainFunction and released before it is replaced or
 * cleared. bAutologin decides whether startLogin may swap the login listener.
 */
package com.netease.game.sdk;

import android.util.Log;
import android.widget.Toast;

import com.netease.game.common.context.AppContext;
import com.common.push.util.Tools;
import com.netease.game.util.TokenTool;

import java.util.Hashtable;

import org.cocos2dx.utils.PSJNIHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkCommonLoginComponent extends SimpleLoginComponent {
	/**
	 * While true, startLogin keeps the current login listener; userLogout, both onLoginFail forms
	 * and onLogoutDone reset it to false.
	 */
	protected boolean bAutologin = false;
	protected String logoutCallback = "";
	protected String loginCallback = "";
	/**
	 * Generated on the first successful login and reused afterwards; it is passed as the second
	 * argument to genEncryptedData and sent as the stamp.
	 */
	protected String requestToken = "";

	@Override
	public void autoLogin(JSONObject jniJSONObject) {
		PSJNIHelper.releaseFunction(loginCallback);
		loginCallback = jniJSONObject.optString("listener");
		PSJNIHelper.retainFunction(loginCallback);
		// The logout listener name is stored but not retained here; onLogoutDone retains it just
		// before invoking it.
		logoutCallback = jniJSONObject.optString("logoutCallBack");
	}

	@Override
	public void startLogin(JSONObject jniJSONObject) {
		if (bAutologin == false) {
			PSJNIHelper.releaseFunction(loginCallback);
			loginCallback = jniJSONObject.optString("listener");
			PSJNIHelper.retainFunction(loginCallback);
		}
	}

	@Override
	public void userLogout(JSONObject jniJSONObject) {
		bAutologin = false;
	}

	@Override
	public void onLoginFail(JSONObject jniJSONObject) {
		// Unlike the String overload, this form leaves both listener names held and only shows the
		// message and clears bAutologin.
		String errMsg = jniJSONObject.optString("message");
		Toast.makeText(SdkManager.getContext(), errMsg, Toast.LENGTH_SHORT)
				.show();
		bAutologin = false;
	}

	protected void onLoginFail(String errMsg) {
		PSJNIHelper.releaseFunction(loginCallback);
		PSJNIHelper.releaseFunction(logoutCallback);
		logoutCallback = "";
		loginCallback = "";
		Toast.makeText(SdkManager.getContext(), errMsg, Toast.LENGTH_SHORT)
				.show();
		bAutologin = false;
	}

	protected void onLoginSuccess(String session, String sdkUid, String exParams) {
		// Packs the SDK identity with device id and channel into a Hashtable, encrypts it with
		// requestToken and sends the result to the login listener; the channel name fills both
		// login_channel and app_channel.
		String deviceId = AppContext.getInstance().getDeviceInfo().getDeviceId();
		String channel = SdkManager.getChannelName();
		Hashtable<String, String> values = new Hashtable<String, String>();
		if (requestToken.equals("")) {
			requestToken = TokenTool.genToken();
		}
		values.put("sdkUid", sdkUid);
		values.put("session", session);
		values.put("deviceId", deviceId);
		values.put("platform", "ad");
		values.put("login_channel", channel);
		values.put("app_channel", channel);
		values.put("login_type", "1");
		values.put("type", "2");
		String encodeStr = TokenTool.genEncryptedData(values, requestToken);
		JSONObject object = new JSONObject();
		try {
			object.putOpt("listener", loginCallback);
			object.putOpt("result", "success");
			object.putOpt("data", encodeStr);
			object.putOpt("stamp", requestToken);
			object.putOpt("accountType", 1);
			object.putOpt("channelid", channel);
			object.putOpt("sdkUid", sdkUid);
			object.putOpt("isTourist", "0");
			Log.e(SdkCommonLoginComponent.class.getName(), "extraParam "
					+ exParams);
			// extra params come as "key|value|key|value..."
			if (!Tools.isEmpty(exParams)) {
				String[] params = exParams.split("\\|");
				// Pairs are applied only when the split yields an even count: "a|1|b|2" adds a=1
				// and b=2, while "a|1|b" adds nothing.
				if (params.length % 2 == 0) {
					for (int i = 0; i < params.length / 2; i++) {
						object.putOpt(params[i * 2], params[i * 2 + 1]);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PSJNIHelper.callLuaFunction(object);
	}

	protected void onLoginCancel() {
		// Releases and clears both listeners without notifying the script.
		PSJNIHelper.releaseFunction(loginCallback);
		PSJNIHelper.releaseFunction(logoutCallback);
		logoutCallback = "";
		loginCallback = "";
	}

	protected void onLogoutDone() {
		bAutologin = false;
		// Sends a success result only when a logout listener was stored; the name is not cleared
		// afterwards.
		if (logoutCallback.equals("") == false) {
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.putOpt("listener", logoutCallback);
				jsonObject.putOpt("result", "success");
				PSJNIHelper.retainFunction(logoutCallback);
				PSJNIHelper.callLuaFunction(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
