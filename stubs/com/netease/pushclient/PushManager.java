package com.netease.pushclient;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.netease.pushcenter.host.service.PushService;

import org.json.JSONObject;

/**
 * Stand-in for NetEase's game push client (not part of this project). startService() registers
 * this app with the push center service (PushService, schedule_start with the app's item: its
 * push app id and product from the manifest meta-data PUSH_APPID and PUSH_PRODUCT); the messages
 * come back to PushClientReceiver.
 */
public class PushManager {
    private static Context context;
    static boolean sound;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void enableSound(boolean enable) {
        sound = enable;
    }

    public static void startService() {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            JSONObject item = new JSONObject();
            item.put("appId", meta.getString("PUSH_APPID"));
            item.put("packageName", context.getPackageName());
            item.put("product", meta.getString("PUSH_PRODUCT"));
            Intent intent = new Intent(PushService.SERVICE_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra(PushService.INTENT_EXTRA_ACTION, PushService.PARAM_SCHEDULE_START);
            intent.putExtra(PushService.PARAM_APPITME, item.toString());
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
