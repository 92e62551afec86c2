/*
 * PushService registers this receiver at runtime; each screen-on broadcast sends a trigger command
 * back to PushService, so a hung request is cancelled or polling resumes as the screen turns on.
 * Failures to start the service are ignored.
 */
package com.netease.pushcenter.host.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.common.push.Log.AppLog;

class ScreenOnReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            AppLog.debug("push_log", "screen on");
            Intent pushService = new Intent();
            pushService.setAction(PushService.SERVICE_ACTION);
            pushService.setPackage(context.getPackageName());
            pushService.putExtra(PushService.INTENT_EXTRA_ACTION,
                    PushService.PARAM_TRIGGER);
            try {
                context.startService(pushService);
            } catch (Exception e) {
            }
        }
    }
}
