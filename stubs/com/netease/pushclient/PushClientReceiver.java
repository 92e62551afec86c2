package com.netease.pushclient;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushcenter.host.service.PushService;

import java.util.List;

/**
 * Stand-in for NetEase's game push client (not part of this project): the receiver of the push
 * center's messages (PushService.INTENT_ACTION_RECEIVER, the texts in PARAM_MSGS) and of the local
 * alarms (NativePushManager.ACTION_ALARM). Each becomes a notification that opens the app's
 * launcher, unless the app is in front and forceShowMsgOnFront is false.
 */
public class PushClientReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "push";

    protected boolean forceShowMsgOnFront = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushService.INTENT_ACTION_RECEIVER.equals(intent.getAction())) {
            String[] msgs = intent.getStringArrayExtra(PushService.PARAM_MSGS);
            for (int i = 0; msgs != null && i < msgs.length; i++) {
                onReceiveNotifyMessage(context, new NotifyMessage(null, msgs[i]));
            }
        } else if (NativePushManager.ACTION_ALARM.equals(intent.getAction())) {
            onReceiveNotifyMessage(context, new NotifyMessage(intent.getStringExtra("title"), intent.getStringExtra("msg")));
            NativePushManager.fired(intent.getStringExtra("id"));
        }
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage msg) {
        if (!forceShowMsgOnFront && isAppOnFront(context)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(msg.getTitle() == null ? appName : msg.getTitle())
                .setContentText(msg.getMsg())
                .setAutoCancel(true)
                .setDefaults(PushManager.sound ? Notification.DEFAULT_SOUND : 0)
                .setContentIntent(PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify((msg.getTitle() + msg.getMsg()).hashCode(), notification);
    }

    private static boolean isAppOnFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (int i = 0; processes != null && i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            if (context.getPackageName().equals(process.processName)) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
