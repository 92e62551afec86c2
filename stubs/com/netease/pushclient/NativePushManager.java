package com.netease.pushclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for NetEase's game push client (not part of this project): local notifications. An
 * alarm is made (newAlarm), given its time of day (setAlarmTime) and either a week repeat (bits
 * Monday = 1 ... Sunday = 64), a month repeat (PushConstants.MONTH_DAY bits) or one date (setOnce),
 * then started: AlarmManager wakes PushClientReceiver (ACTION_ALARM) at the next matching time,
 * which shows it and starts a repeating alarm again. Each call returns false on bad input.
 */
public class NativePushManager {
    public static final String ACTION_ALARM = "com.netease.pushclient.ACTION_ALARM";

    private static Context context;
    private static final Map<String, Alarm> alarms = new HashMap<String, Alarm>();

    static class Alarm {
        String title;
        String msg;
        int hour = -1;
        int minute;
        int second;
        TimeZone timeZone;
        int weekMode;
        int monthMode;
        int year = -1;
        int month;
        int day;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean newAlarm(String id, String title, String msg, String extra) {
        if (id == null || id.length() == 0 || msg == null) {
            return false;
        }
        Alarm alarm = new Alarm();
        alarm.title = title;
        alarm.msg = msg;
        alarms.put(id, alarm);
        return true;
    }

    public static boolean setAlarmTime(String id, int hour, int minute, int second, String timeZone) {
        Alarm alarm = alarms.get(id);
        if (alarm == null || hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59
                || timeZone == null) {
            return false;
        }
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.second = second;
        alarm.timeZone = TimeZone.getTimeZone(timeZone);
        return true;
    }

    public static boolean setWeekRepeat(String id, int weekMode) {
        Alarm alarm = alarms.get(id);
        if (alarm == null || weekMode <= 0 || weekMode > 127) {
            return false;
        }
        alarm.weekMode = weekMode;
        return true;
    }

    public static boolean setMonthRepeat(String id, int monthMode) {
        Alarm alarm = alarms.get(id);
        if (alarm == null || monthMode == 0) {
            return false;
        }
        alarm.monthMode = monthMode;
        return true;
    }

    /** One date: month is 0 to 11. */
    public static boolean setOnce(String id, int year, int month, int day) {
        Alarm alarm = alarms.get(id);
        if (alarm == null || month < 0 || month > 11 || day < 1
                || day > new GregorianCalendar(year, month, 1).getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        alarm.year = year;
        alarm.month = month;
        alarm.day = day;
        return true;
    }

    /** Sets the alarm at its next matching time after now; false when it has no time or none is left. */
    public static boolean startAlarm(String id) {
        Alarm alarm = alarms.get(id);
        long time = alarm == null ? -1 : nextTime(alarm, System.currentTimeMillis());
        if (time < 0) {
            return false;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent(id, alarm));
        return true;
    }

    public static boolean removeAlarm(String id) {
        Alarm alarm = alarms.remove(id);
        if (alarm != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent(id, alarm));
        }
        return alarm != null;
    }

    public static boolean removeAllAlarms() {
        for (String id : alarms.keySet().toArray(new String[0])) {
            removeAlarm(id);
        }
        return true;
    }

    /** After the alarm fired: a repeating alarm is started again, a single one ends. */
    static void fired(String id) {
        Alarm alarm = alarms.get(id);
        if (alarm != null && alarm.weekMode == 0 && alarm.monthMode == 0) {
            alarms.remove(id);
        } else if (alarm != null) {
            startAlarm(id);
        }
    }

    /** The broadcast to PushClientReceiver with the alarm's id, title and text; one per id. */
    private static PendingIntent pendingIntent(String id, Alarm alarm) {
        Intent intent = new Intent(ACTION_ALARM);
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", id);
        intent.putExtra("title", alarm.title);
        intent.putExtra("msg", alarm.msg);
        return PendingIntent.getBroadcast(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static long nextTime(Alarm alarm, long now) {
        if (alarm.hour < 0) {
            return -1;
        }
        boolean once = alarm.weekMode == 0 && alarm.monthMode == 0;
        Calendar cal = Calendar.getInstance(alarm.timeZone);
        cal.setTimeInMillis(now);
        if (once && alarm.year >= 0) {
            cal.set(alarm.year, alarm.month, alarm.day);
        }
        cal.set(Calendar.HOUR_OF_DAY, alarm.hour);
        cal.set(Calendar.MINUTE, alarm.minute);
        cal.set(Calendar.SECOND, alarm.second);
        cal.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 366; i++, cal.add(Calendar.DAY_OF_MONTH, 1)) {
            if (cal.getTimeInMillis() <= now) {
                if (once && alarm.year >= 0) {
                    return -1;
                }
                continue;
            }
            boolean weekDay = (alarm.weekMode & (1 << ((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7))) != 0;
            boolean monthDay = (alarm.monthMode & (1 << (cal.get(Calendar.DAY_OF_MONTH) - 1))) != 0;
            if (once || weekDay || monthDay) {
                return cal.getTimeInMillis();
            }
        }
        return -1;
    }
}
