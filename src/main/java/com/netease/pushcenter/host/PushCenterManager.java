package com.netease.pushcenter.host;

import android.content.Context;

import com.common.push.util.Tools;

/** The app side of the push center: reads what the push service saved. */
public class PushCenterManager {
	private static final String KEY_PUSH_ID = "ntes_tech_pushid";
	private static PushCenterManager instance;

	public static synchronized PushCenterManager getInstance() {
		if (instance == null) {
			instance = new PushCenterManager();
		}
		return instance;
	}

	/** The device's push id that the push service got for the registered apps; null until it has one. */
	public String getPushToken(Context context, String packageName) {
		return Tools.loadSetting(context, KEY_PUSH_ID, false);
	}
}
