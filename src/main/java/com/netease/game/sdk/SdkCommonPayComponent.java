/*
 * Gives payment subclasses two helpers that report an order outcome to the script: each builds a
 * JSONObject with the SDK and game order ids, product id, channel name and the caller's listener,
 * then hands it to PSJNIHelper.callLuaFunction. Success adds orderstatus "2"; failure adds the
 * error description and code instead.
 */
package com.netease.game.sdk;

import org.cocos2dx.utils.PSJNIHelper;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkCommonPayComponent  extends SimplePayComponent{

	protected void onPaySuccess(String sdkOrderId, String orderId, String productId, String listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("sdkorderid", sdkOrderId);
			jsonObject.putOpt("orderId", orderId);
			jsonObject.putOpt("productId", productId);
			jsonObject.putOpt("app_channel", SdkManager.getChannelName());
			jsonObject.putOpt("orderstatus", "2");
			jsonObject.putOpt("listener", listener);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PSJNIHelper.callLuaFunction(jsonObject);
	}
	
	/**
	 * Parameter order is errorDes then errorCode, the reverse of SdkManager.onPayFail.
	 */
	protected void onPayFail(String sdkOrderId, String orderId, String productId, String errorDes, String errorCode, String listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("sdkorderid", sdkOrderId);
			jsonObject.putOpt("orderId", orderId);
			jsonObject.putOpt("productId", productId);
			jsonObject.putOpt("app_channel", SdkManager.getChannelName());
			jsonObject.putOpt("errorDesc", errorDes);
			jsonObject.putOpt("errorCode", errorCode);
			jsonObject.putOpt("listener", listener);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		PSJNIHelper.callLuaFunction(jsonObject);
	}
	
}
