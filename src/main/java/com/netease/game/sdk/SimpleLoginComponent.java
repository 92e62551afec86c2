/*
 * Base for login providers that supplies empty bodies for everything in LoginComponent except
 * autoLogin, startLogin, userLogout and onLoginFail, which subclasses must still implement.
 */
package com.netease.game.sdk;

import android.content.Intent;

import org.json.JSONObject;

public abstract class SimpleLoginComponent implements LoginComponent {

	@Override
	public void init() {

	}

	/**
	 * Empty here, so SdkManager.wxLogin and qqLogin have no effect unless a subclass overrides
	 * them.
	 */
	@Override
	public void wxLogin(JSONObject jniJSONObject) {

	}

	@Override
	public void qqLogin(JSONObject jniJSONObject) {

	}

	@Override
	public void onBind(JSONObject jniJSONObject) {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onGameLogin(JSONObject jniObject) {
		
	}
	
	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onStop() {

	}

}
