/*
 * Contract for a login provider driven by SdkManager: init, lifecycle hooks, login, logout and
 * bind requests carrying a JSONObject, and activity results. SimpleLoginComponent gives empty
 * defaults for the optional parts.
 */
package com.netease.game.sdk;

import android.content.Intent;

import org.json.JSONObject;

public interface LoginComponent {
	public void init();

	public void onResume();

	public void onPause();

	public void onDestroy();

	public void onStop();

	public void autoLogin(JSONObject jniJSONObject);
	
	public void startLogin(JSONObject jniJSONObject);
	
	public void userLogout(JSONObject jniJSONObject);
	
	public void onLoginFail(JSONObject jniJSONObject);
	
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	public void onGameLogin(JSONObject jniObject);
	
	public void wxLogin(JSONObject jniJSONObject);
	
	public void qqLogin(JSONObject jniJSONObject);
	
	public void onBind(JSONObject jniJSONObject);
}
