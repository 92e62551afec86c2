/*
 * Turns any broadcast it receives, whatever its action, into a trigger command for PushService in
 * this package, which runs the worker's onTimeUp; a failure to start the service is ignored.
 */
package com.netease.pushcenter.host.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.push.Log.AppLog;

public class PushServiceReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.debug("push_log", "event " + (intent == null ? "" : intent.getAction()));
		Intent pushService = new Intent();
		pushService.setAction(PushService.SERVICE_ACTION);
		pushService.setPackage(context.getPackageName());
		pushService.putExtra(PushService.INTENT_EXTRA_ACTION,
				PushService.PARAM_TRIGGER);

		try {
			context.startService(pushService);
		}catch(Exception e){
		}
	}

}
