/*
 * Contract for a payment provider driven by SdkManager: init, lifecycle hooks, pay requests and
 * product registration.
 */
package com.netease.game.sdk;

import org.json.JSONObject;

public interface PayComponent {
	
	public void init();

	public void onResume();

	public void onPause();

	public void onDestroy();

	public void onStop();

	public void onPay(JSONObject jniJSONObject);

	public void regAllProduct(JSONObject jniJSONObject);
	
}
