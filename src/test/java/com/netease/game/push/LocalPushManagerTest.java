/*
 * Tests LocalPushManager, which turns a JSON description of a local notification into an
 * AlarmManager alarm and posts the notification when the alarm fires. setUp sets up AppActivity
 * and cancels all earlier pushes, so each test starts with no scheduled alarms. register finds the
 * alarm for an id through the id extra of its saved intent and reads the trigger time in GMT+8,
 * the zone the expected times are built in. One test follows a daily push from registration
 * through firing to cancellation. The other covers each repeatType and inputs that schedule
 * nothing.
 */
package com.netease.game.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalPushManagerTest {
    Application app;
    ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // AppActivity is set up before every LocalPushManager call in these tests.
        // cancelAllLocalPush is given null here and an empty JSONObject later.
        Robolectric.buildActivity(AppActivity.class).setup();
        LocalPushManager.cancelAllLocalPush(null);
    }

    /** Registers the local push and gives the time in GMT+8 of the alarm it set, null when none was set. */
    private Calendar register(String id, String json) throws Exception {
        LocalPushManager.registerLocalPush(new JSONObject("{\"id\":\"" + id + "\"," + json + "}"));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Alarms are matched by the id extra of their saved intent. Returning null when none
            // matches is how a rejected registration is detected.
            if (id.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("id"))) {
                Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
                time.setTimeInMillis(alarm.triggerAtTime);
                return time;
            }
        }
        return null;
    }

    @Test
    public void aDailyLocalPushFiresAtItsNextTimeAndShowsWithTheGameInFront() throws Exception {
        // A foreground process entry for this package puts the game in front when the alarm fires,
        // the case this test covers.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        // The expected time is today's 20:30:00.000 in GMT+8, or tomorrow's if that moment is
        // already past. Run at 21:00, for example, the alarm lands on 20:30 the next day.
        Calendar next = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        next.set(Calendar.HOUR_OF_DAY, 20);
        next.set(Calendar.MINUTE, 30);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis()) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        LocalPushManager.registerLocalPush(new JSONObject(
                "{\"id\":\"energy\",\"title\":\"Energy\",\"msg\":\"Your energy is full\",\"hour\":20,\"minute\":30,\"second\":0,\"repeatType\":1}"));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);

        // Sending the PendingIntent and idling the main looper delivers it, which should post
        // exactly one notification carrying the push's title and msg.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Energy", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", shown.get(0).extras.getString(Notification.EXTRA_TEXT));

        // After firing, a daily push still has an alarm at the same trigger time; cancelling it by
        // id removes it.
        assertEquals(next.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
        LocalPushManager.cancelLocalPush(new JSONObject("{\"id\":\"energy\"}"));
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void eachRepeatTypeSetsItsDayAndBadInputSetsNothing() throws Exception {
        String time = "\"title\":\"t\",\"msg\":\"m\",\"hour\":9,\"minute\":5,\"second\":7,";
        // These inputs schedule nothing: an empty id, hour 24 (outside 0 to 23), and a one-off
        // date in the past.
        assertNull(register("", time + "\"repeatType\":1"));
        assertNull(register("a", "\"title\":\"t\",\"msg\":\"m\",\"hour\":24,\"repeatType\":1"));
        assertNull(register("b", time + "\"repeatType\":0,\"year\":2000,\"month\":1,\"day\":1"));

        // repeatType 2 is weekly and the date fixes only the weekday. 9 January 2030 is a
        // Wednesday, so the alarm falls on a Wednesday at 09:05:07.
        Calendar weekly = register("c", time + "\"repeatType\":2,\"year\":2030,\"month\":1,\"day\":9");
        assertEquals(Calendar.WEDNESDAY, weekly.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, weekly.get(Calendar.HOUR_OF_DAY));
        assertEquals(7, weekly.get(Calendar.SECOND));
        // repeatType 3 is monthly and keeps only day 15. repeatType 0 with a future date is a
        // one-off on that exact date, with month counted from 1 (12 is December).
        assertEquals(15, register("d", time + "\"repeatType\":3,\"day\":15").get(Calendar.DAY_OF_MONTH));
        Calendar once = register("e", time + "\"repeatType\":0,\"year\":2099,\"month\":12,\"day\":31");
        assertEquals(2099, once.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, once.get(Calendar.MONTH));
        assertEquals(31, once.get(Calendar.DAY_OF_MONTH));
        assertEquals(5, once.get(Calendar.MINUTE));
        // Only c, d and e are scheduled, so the three rejected inputs added no alarm.
        assertEquals(3, alarms.getScheduledAlarms().size());

        // An empty JSONObject cancels every registered push.
        LocalPushManager.cancelAllLocalPush(new JSONObject());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
