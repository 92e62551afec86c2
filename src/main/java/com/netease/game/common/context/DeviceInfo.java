/*
 * Reads device facts through the context stored in AppContext. Until a context is set, each getter
 * returns a neutral value: null for the id and 0 for the screen sizes.
 */
package com.netease.game.common.context;

import android.content.Context;

/** The device facts of the app context, as com.common.push.util.DeviceInfo computes them. */
public class DeviceInfo {

	public String getDeviceId() {
		Context context = AppContext.getInstance().getContext();
		return context == null ? null : com.common.push.util.DeviceInfo.getInstance().getDeviceId(context);
	}

	public int getWidthPixels() {
		Context context = AppContext.getInstance().getContext();
		return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeightPixels() {
		Context context = AppContext.getInstance().getContext();
		return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
	}
}
