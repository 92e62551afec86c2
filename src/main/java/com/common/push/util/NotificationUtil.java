/*
 * Turns push messages into system notifications that open AndroidActivity with the message's
 * title, URL and text as extras. Each message with non-empty text gets one notification keyed by
 * its numeric notice ID. isExpired compares a message's converted expiry time with the current
 * time.
 */
package com.common.push.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.cocos2dx.lua.AndroidActivity;
import com.netease.game.common.context.AppContext;
import com.netease.pushcenter.host.document.PushMessage;
import com.netease.gamewin3.uc.R;

public class NotificationUtil {

    /**
     * Does nothing for a null or empty array. All notifications from one call share the same
     * timestamp.
     */
    public static void generateNotification(PushMessage[] list) {

        Context context = AppContext.getInstance().getContext();

        if (list == null || list.length == 0) {
            return;
        }

        int icon = R.drawable.all_background;
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        for (int i = 0; i < list.length; i++) {
            PushMessage msg = list[i];
            if (Tools.isEmpty(msg.getMessage())) {
                continue;
            }
            Notification notification = new Notification();
            notification.icon = icon;
            notification.tickerText = msg.getMessage();
            notification.when = when;
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            String title = msg.getTitle();
            Intent notificationIntent = new Intent(context, AndroidActivity.class);
            notificationIntent.putExtra("push", true);
            notificationIntent.putExtra("title", msg.getTitle());
            notificationIntent.putExtra("url", msg.getUrl());
            notificationIntent.putExtra("message", msg.getMessage());
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
            // brings an existing instance forward.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // A notice ID that is missing or not an integer falls back to 0, so such messages
            // share one slot and replace each other.
            int id = 0;
            try {
                id = Integer.parseInt(msg.getNoticeId());
            } catch (Exception e) {
            }
            // Android reuses a matching PendingIntent without updating its extras. The old one for
            // this ID and intent is therefore cancelled first, and the new one carries this
            // message's extras.
            PendingIntent contentIntent_cancel = PendingIntent.getActivity(context, id, notificationIntent, 0);
            contentIntent_cancel.cancel();
            PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, 0);
            notification.setLatestEventInfo(context, title, msg.getMessage(), contentIntent);
            notificationManager.notify(id, notification);
        }
    }

    private static boolean isExpired(PushMessage msg) {
        long now = System.currentTimeMillis();
        long time = Tools.convertTimeMillis(msg.getExpireTime());
        // A result of -1 means no expiry time: Long.MAX_VALUE keeps now >= time false.
        if (time == -1) {
            time = Long.MAX_VALUE;
        }
        return now >= time;
    }

}
