/*
 * Shows a screenshot of the current activity in a dialog and manages two notifications whose taps
 * broadcast the "datacollection_circle" action to CircleToggleReceiver. The dialog and receiver
 * sit in static fields shared by all calls. showToggleNotifications registers the receiver once;
 * cancelToggleNotifications must follow it to unregister it and remove both notifications.
 */
package com.netease.caipiao.dcsdk.circle;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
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
    /**
     * The last dialog created; it stays referenced after dismissal until the next showCircle
     * replaces it.
     */
    private static CircleDialog dialog;
    /**
     * Non-null while registered, which limits registration to once and tells
     * cancelToggleNotifications there is something to undo.
     */
    private static CircleToggleReceiver toggleReceiver;

    public static void showCircle() {
        // An earlier dialog is dismissed first; with no current activity or a null capture, no new
        // dialog appears.
        hideCircle();
        Activity activity = Sprite.getInstance().getCurrentActivity();
        if (activity != null) {
            Bitmap screenshot = ScreenCapture.getInstance().capture(activity);
            if (screenshot != null) {
                dialog = new CircleDialog(activity);
                dialog.setContentView(new ScreenshotView(activity, screenshot));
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
            if (toggleReceiver == null) {
                toggleReceiver = new CircleToggleReceiver();
                context.registerReceiver(toggleReceiver, new IntentFilter("datacollection_circle"));
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent kvcIntent = new Intent("datacollection_circle");
            kvcIntent.setPackage(context.getPackageName());
            // The "from" extra tells the receiver which toggle was tapped: 2 here, 1 for the
            // second notification.
            kvcIntent.putExtra("from", 2);
            NotificationCompat.Builder kvcBuilder = new NotificationCompat.Builder(context);
            // PendingIntent equality ignores extras, so request codes 1 and 2 keep the two
            // broadcasts apart, and FLAG_UPDATE_CURRENT refreshes extras on an existing one.
            // Auto-cancel is off, so a tap leaves the notification shown.
            kvcBuilder.setContentTitle("KVC功能开关").setContentText("点击以打开/关闭KVC").setContentIntent(PendingIntent.getBroadcast(context, 1, kvcIntent, PendingIntent.FLAG_UPDATE_CURRENT)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(false).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(android.R.drawable.btn_star);
            manager.notify(1, kvcBuilder.build());
            Intent viewIntent = new Intent("datacollection_circle");
            viewIntent.setPackage(context.getPackageName());
            viewIntent.putExtra("from", 1);
            NotificationCompat.Builder viewBuilder = new NotificationCompat.Builder(context);
            viewBuilder.setContentTitle("View采集功能开关").setContentText("点击以打开/关闭View采集").setContentIntent(PendingIntent.getBroadcast(context, 2, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT)).setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(false).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE).setSmallIcon(android.R.drawable.btn_star);
            manager.notify(2, viewBuilder.build());
        }
    }

    public static void cancelToggleNotifications() {
        // Does nothing unless showToggleNotifications registered the receiver; ids 1 and 2 match
        // the notifications posted there.
        if (toggleReceiver != null) {
            Application context = Sprite.getInstance().getApplicationContext();
            if (context != null) {
                context.unregisterReceiver(toggleReceiver);
                toggleReceiver = null;
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(1);
                manager.cancel(2);
            }
        }
    }
}
