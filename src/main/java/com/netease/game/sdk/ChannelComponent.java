/*
 * Contract for channel-specific behaviour that SdkManager drives: an init call, activity lifecycle
 * hooks, and requests that carry a JSONObject argument.
 */
package com.netease.game.sdk;

import org.json.JSONObject;

public interface ChannelComponent {
	public void init();

	public void onResume();

	public void onPause();

	public void onDestroy();

	public void onStop();

	public void onExit(JSONObject jniJSONObject);

	// 判断是否走第三方渠道
	public void isThirdchannel(JSONObject jniJSONObject);
	
	//返回渠道支持的功能
	public void availablePlatforms(JSONObject jniJSONObject);
	
	
}
