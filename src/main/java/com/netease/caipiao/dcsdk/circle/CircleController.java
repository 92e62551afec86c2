package com.netease.caipiao.dcsdk.circle;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.netease.caipiao.dcsdk.ScreenCapture;
import com.netease.caipiao.dcsdk.Sprite;
import com.netease.caipiao.dcsdk.circle.ui.ScreenshotView;
import com.netease.caipiao.dcsdk.circle.widget.CircleDialog;
import com.netease.caipiao.dcsdk.receiver.CircleToggleReceiver;

public class CircleController {
    private static CircleDialog dialog;
    private static CircleToggleReceiver dialogReceiver;

    public static void showCircle() {
        hideCircle();
        Activity activity = Sprite.getInstance().getCurrentActivity();
        if (activity != null) {
            Bitmap bm = ScreenCapture.getInstance().capture(activity);
            if (bm != null) {
                dialog = new CircleDialog(activity);
                dialog.setContentView(new ScreenshotView(activity, bm));
                dialog.show();
            }
        }
    }

    public static void hideCircle() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showToggleNotifications() {
        Application context = Sprite.getInstance().getApplicationContext();
        if (context != null) {
            if (dialogReceiver == null) {
                dialogReceiver = new CircleToggleReceiver();
                context.registerReceiver(dialogReceiver, new IntentFilter("datacollection_circle"));
            }
            NotificationManager manager = (NotificationManager) context.getSystemService("notification");
            Intent intent = new Intent("datacollection_circle");
            intent.setPackage(context.getPackageName());
            intent.putExtra("from", 2);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContentTitle("KVC功能开关").setContentText("点击以打开/关闭KVC").setContentIntent(PendingIntent.getBroadcast(context, 1, intent, 134217728)).setPriority(0).setAutoCancel(false).setOngoing(false).setDefaults(2).setSmallIcon(android.R.drawable.btn_star);
            manager.notify(1, builder.build());
            Intent intent2 = new Intent("datacollection_circle");
            intent2.setPackage(context.getPackageName());
            intent2.putExtra("from", 1);
            NotificationCompat.Builder builder2 = new NotificationCompat.Builder(context);
            builder2.setContentTitle("View采集功能开关").setContentText("点击以打开/关闭View采集").setContentIntent(PendingIntent.getBroadcast(context, 2, intent2, 134217728)).setPriority(0).setAutoCancel(false).setOngoing(false).setDefaults(2).setSmallIcon(android.R.drawable.btn_star);
            manager.notify(2, builder2.build());
        }
    }

    public static void cancelToggleNotifications() {
        if (dialogReceiver != null) {
            Application context = Sprite.getInstance().getApplicationContext();
            if (context != null) {
                context.unregisterReceiver(dialogReceiver);
                dialogReceiver = null;
                NotificationManager manager = (NotificationManager) context.getSystemService("notification");
                manager.cancel(1);
                manager.cancel(2);
            }
        }
    }
}
