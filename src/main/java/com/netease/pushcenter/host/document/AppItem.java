package com.netease.pushcenter.host.document;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** An app registered with the push center: its push app id, package and product. */
public class AppItem {
	private String appId;
	private String packageName;
	private String product;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getProduct() {
		return product;
	}

	/** Reads the item from its JSON; false when that isn't JSON or names no package. */
	public boolean formJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			appId = obj.optString("appId");
			packageName = obj.optString("packageName", null);
			product = obj.optString("product");
			return !TextUtils.isEmpty(packageName);
		} catch (JSONException e) {
			return false;
		}
	}

	public String toJson() {
		try {
			JSONObject obj = new JSONObject();
			obj.putOpt("appId", appId);
			obj.putOpt("packageName", packageName);
			obj.putOpt("product", product);
			return obj.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
