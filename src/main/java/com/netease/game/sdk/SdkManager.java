/*
 * Static hub that holds the activity, channel name and the three optional components given to
 * initSdk, and forwards each call to the component that owns it. Most forwards skip a null
 * component, so a channel can leave out login, pay or channel support. It also builds JSON results
 * for the script itself: payment outcomes, SDK logins via loginBySDK, and name-based dispatch
 * through extraCall. initSdk must run before any other call, since every field starts null.
 */
package com.netease.game.sdk;

import android.content.Intent;

import com.netease.game.util.TokenTool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.utils.PSJNIHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {

	private static ChannelComponent channelComponent;
	private static LoginComponent loginComponent;
	private static PayComponent payComponent;
	private static Cocos2dxActivity context;
	private static String mChannel;
	

	public static ChannelComponent getChannelComponent() {
		return channelComponent;
	}

	public static LoginComponent getLoginComponent() {
		return loginComponent;
	}

	public static PayComponent getPayComponent() {
		return payComponent;
	}

	public static String getChannelName() {
		return mChannel;
	}

	public static Cocos2dxActivity getContext() {
		return context;
	}

	/**
	 * Stores everything first, then initialises login, pay and channel in that order, so each init
	 * can already read getContext and getChannelName.
	 */
	public static void initSdk(Cocos2dxActivity activity,
			ChannelComponent channelComp, LoginComponent loginComp,
			PayComponent payComp, String channel) {
		context = activity;
		channelComponent = channelComp;
		loginComponent = loginComp;
		payComponent = payComp;
		mChannel = channel;

		if (loginComponent != null)
			loginComponent.init();

		if (payComponent != null)
			payComponent.init();

		if (channelComponent != null)
			channelComponent.init();
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the login component receives activity results.
		if (loginComponent != null) {
			loginComponent.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onResume() {
		// Lifecycle calls reach components in the same login, pay, channel order as
		// initialisation.
		if (loginComponent != null) {
			loginComponent.onResume();
		}
		if (payComponent != null) {
			payComponent.onResume();
		}
		if (channelComponent != null) {
			channelComponent.onResume();
		}
	}

	public static void onPause() {
		if (loginComponent != null) {
			loginComponent.onPause();
		}
		if (payComponent != null) {
			payComponent.onPause();
		}
		if (channelComponent != null) {
			channelComponent.onPause();
		}
	}

	public static void onDestroy() {
		if (loginComponent != null) {
			loginComponent.onDestroy();
		}
		if (payComponent != null) {
			payComponent.onDestroy();
		}
		if (channelComponent != null) {
			channelComponent.onDestroy();
		}
	}

	public static void onStop() {
		if (loginComponent != null) {
			loginComponent.onStop();
		}
		if (payComponent != null) {
			payComponent.onStop();
		}
		if (channelComponent != null) {
			channelComponent.onStop();
		}
	}

	public static void autoLogin(JSONObject jniJSONObject) {
		if (loginComponent != null)
			loginComponent.autoLogin(jniJSONObject);
	}

	public static void userLogout(JSONObject jniJSONObject) {
		if (loginComponent != null) {
			loginComponent.userLogout(jniJSONObject);
		}
	}

	public static void startLogin(JSONObject jniJSONObject) {
		if (loginComponent != null) {
			loginComponent.startLogin(jniJSONObject);
		}
	}

	public static void wxLogin(JSONObject jniJSONObject) {
		if (loginComponent != null) {
			loginComponent.wxLogin(jniJSONObject);
		}
	}

	public static void qqLogin(JSONObject jniJSONObject) {
		if (loginComponent != null) {
			loginComponent.qqLogin(jniJSONObject);
		}
	}

	public static void onBind(JSONObject jniJSONObject) {
		if (loginComponent != null) {
			loginComponent.onBind(jniJSONObject);
		}
	}

	public static void onPay(JSONObject jniJSONObject) {
		if (payComponent != null)
			payComponent.onPay(jniJSONObject);
	}

	public static void onExit(JSONObject jniJSONObject) {
		if (channelComponent != null)
			channelComponent.onExit(jniJSONObject);
	}

	public static void onLoginFail(JSONObject jniJSONObject) {
		loginComponent.onLoginFail(jniJSONObject);
	}

	/**
	 * Builds the same JSON as SdkCommonPayComponent.onPaySuccess, but as a static call.
	 */
	public static void onPaySucc(String sdkorderid, String orderId, String productId, String payVerifyCallback) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("sdkorderid", sdkorderid);
			jsonObject.putOpt("orderId", orderId);
			jsonObject.putOpt("productId", productId);
			jsonObject.putOpt("app_channel", SdkManager.getChannelName());
			jsonObject.putOpt("orderstatus", "2");
			jsonObject.putOpt("listener", payVerifyCallback);
			PSJNIHelper.callLuaFunction(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Takes errCode before errDescription; concatenating with an empty string turns the code into
	 * text, so a null code is sent as "null".
	 */
	public static void onPayFail(String sdkorderid, String orderId, String productId, String errCode, String errDescription, String payVerifyCallback) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.putOpt("sdkorderid", sdkorderid);
			jsonObject.putOpt("orderId", orderId);
			jsonObject.putOpt("productId", productId);
			jsonObject.putOpt("app_channel", SdkManager.getChannelName());
			jsonObject.putOpt("errorDesc", errDescription);
			jsonObject.putOpt("errorCode", "" + errCode);
			jsonObject.putOpt("listener", payVerifyCallback);
			PSJNIHelper.callLuaFunction(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void regAllProduct(JSONObject jniJSONObject) {
		payComponent.regAllProduct(jniJSONObject);
	}

	public static void isThirdChannel(JSONObject jniJSONObject) {
		if (channelComponent != null) {
			channelComponent.isThirdchannel(jniJSONObject);
		}
	}
	
	public static void availablePlatforms(JSONObject jniJSONObject) {
		if (channelComponent != null) {
			channelComponent.availablePlatforms(jniJSONObject);
		}
	}
	
	public static void onGameLogin(JSONObject jniJSONObject) {
		if (loginComponent != null) {
			loginComponent.onGameLogin(jniJSONObject);
		}
	}
	
	// Calls a component method by name, taking a single JSONObject argument
	public static void extraCall(JSONObject jniJSONObject) {
		// Missing keys read as empty strings; an unknown componentType leaves component null and
		// the call does nothing.
		String componentType = jniJSONObject.optString("componentType");
		String funcName = jniJSONObject.optString("funcName");
		
		Object component = null;
		if ("pay".equals(componentType)) {
			component = payComponent;
		} else if ("channel".equals(componentType)) {
			component = channelComponent;
		} else if ("login".equals(componentType)) {
			component = loginComponent;
		}
		
		if (component != null) {

			try {
				// getDeclaredMethod finds only methods declared on the component's own runtime
				// class, not inherited ones, so a method defined only in SimpleLoginComponent or
				// SdkCommonLoginComponent is not found from a subclass; the whole request is the
				// argument, so componentType "pay" with funcName "refresh" calls
				// refresh(jniJSONObject) on the pay component.
				Method method = component.getClass().getDeclaredMethod(funcName, JSONObject.class);
				method.invoke(component, jniJSONObject);
			} catch (IllegalAccessException e) {
				// Reflection failures, including an exception thrown inside the target method, are
				// printed and swallowed, so the caller gets no signal.
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void loginBySDK(String sdkUid, String session, String deviceId, String platform, String channel, String app_channel, int type, String isTourist, String login_type, String origin_uid, JSONObject object) {
		Hashtable<String, String> values=new Hashtable<String, String>();
		// A fresh token is generated on each call, while SdkCommonLoginComponent reuses one.
		String requestToken=TokenTool.genToken();
		values.put("sdkUid", sdkUid);
		values.put("session", session);
		values.put("deviceId",deviceId);
		values.put("platform", platform);
		values.put("login_channel", channel);
		values.put("app_channel", app_channel);
		values.put("login_type", login_type+"");
		
		// isTourist "2" marks the login with type "1" and adds origin_uid; any other value gives
		// type "2" without origin_uid.
		if( isTourist.equals("2")){
			values.put("type", "1");
			values.put("origin_uid", origin_uid);
		}
		else{
			values.put("type", "2");
		}
		
		String encodeStr = TokenTool.genEncryptedData(values, requestToken);
		try {
			// The caller's object is filled in place and sent, so keys it already holds reach the
			// script too; accountType takes the int type argument, not the type entry in values.
			object.putOpt("result", "success");
			object.putOpt("data", encodeStr);
			object.putOpt("stamp", requestToken);
			object.putOpt("accountType", type);
			object.putOpt("channelid", app_channel);
			object.putOpt("sdkUid", sdkUid);
			object.putOpt("isTourist", isTourist);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		PSJNIHelper.callLuaFunction(object);
	}
	
}
