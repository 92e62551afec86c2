/*
 * Makes init, regAllProduct and the lifecycle callbacks no-ops, so a pay component subclass
 * overrides only what it needs.
 */
package com.netease.game.sdk;

import org.json.JSONObject;

public abstract class SimplePayComponent implements PayComponent {

	@Override
	public void init() {

	}

	@Override
	public void regAllProduct(JSONObject jniJSONObject) {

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
