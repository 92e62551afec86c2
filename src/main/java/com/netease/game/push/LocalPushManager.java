/*
 * Schedules and cancels local alarm notifications from JSON requests. init must run first: it sets
 * up NativePushManager and PushManager, starts the push service and turns sound on.
 * registerLocalPush builds one alarm per id in a fixed order (create, set time, set repetition,
 * start) and stops at the first step that reports failure, so a half-configured alarm is never
 * started. The cancel methods remove alarms by id or all at once.
 */
package com.netease.game.push;

import android.app.Activity;
import android.util.Log;

import com.netease.push.utils.PushConstants;
import com.netease.pushclient.NativePushManager;
import com.netease.pushclient.PushManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

public class LocalPushManager {
	private final static String TAG = LocalPushManager.class.getSimpleName();
	
	public static void init(Activity activity) {
		NativePushManager.init(activity);
		PushManager.init(activity);
		PushManager.startService();
		PushManager.enableSound(true);
	}
	
	public static void registerLocalPush(JSONObject jniJSONObject) {
		// optString and optInt fall back to an empty string and 0 when a key is missing, so a
		// request without repeatType takes the one-time branch.
		String id = jniJSONObject.optString("id");
		String title = jniJSONObject.optString("title");
		String msg = jniJSONObject.optString("msg");
		int hour = jniJSONObject.optInt("hour");
		int minute = jniJSONObject.optInt("minute");
		int second = jniJSONObject.optInt("second");
		int repeatType = jniJSONObject.optInt("repeatType");
		if (!NativePushManager.newAlarm(id, title, msg, "")) {
			Log.e(TAG, "localPush newAlarm err");
			return;
		}
		
		// The zone id is fixed rather than read from the request or the device.
		if (!NativePushManager.setAlarmTime(id, hour, minute, second, "GMT+8")) {
			Log.e(TAG, "localPush setAlarmTime err");
			return;
		}
		
		if (repeatType == 1) {
			Log.i(TAG, "repeat everyday");
			// 127: all seven weekday bits set
			if (! NativePushManager.setWeekRepeat(id, 127)) {
				Log.e(TAG, "localPush setWeekRepeat everyday err");
				return;
			}
		} else if (repeatType == 2) {
			// Weekly repeat on the weekday of the given date; month stays 1-based here because the
			// yyyy-MM-dd pattern reads MM as 1 to 12.
			int month = jniJSONObject.optInt("month");
			int year = jniJSONObject.optInt("year");
			int day = jniJSONObject.optInt("day");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");   
			Calendar cal = Calendar.getInstance();   
			try {  
		        // If parsing fails the calendar keeps the current time, so today's weekday is used
		        // instead.
		        cal.setTime(sdf.parse(String.format("%04d-%02d-%02d", year, month, day)));  
		    } catch (ParseException e) {  
		        e.printStackTrace();  
		    } 
			int week = cal.get(Calendar.DAY_OF_WEEK);

			// Maps Calendar's Sunday-first numbering onto one bit per day, with Monday as bit 0
			// and Sunday as bit 6; a Thursday gives DAY_OF_WEEK 5 and weekMode 8.
			int weekMode = 64;
			switch (week) {
			case Calendar.SUNDAY:
				weekMode = 64;
				break;
			case Calendar.MONDAY:
				weekMode = 1;
				break;
			case Calendar.TUESDAY:
				weekMode = 2;
				break;
			case Calendar.WEDNESDAY:
				weekMode = 4;
				break;
			case Calendar.THURSDAY:
				weekMode = 8;
				break;
			case Calendar.FRIDAY:
				weekMode = 16;
				break;
			case Calendar.SATURDAY:
				weekMode = 32;
				break;
			}
			
			Log.i(TAG, "repeat week is:" + week + " weekMode:" + weekMode);
			if (! NativePushManager.setWeekRepeat(id, weekMode)) {
				Log.e(TAG, "localPush setWeekRepeat err");
				return;
			}
		} else if (repeatType == 3) {
			int day = jniJSONObject.optInt("day");
			// PushConstants.MONTH_DAY turns the day of the month into the mode value passed to
			// setMonthRepeat.
			int monthMode = PushConstants.MONTH_DAY(day);
			Log.i(TAG, "repeat month day:" + day);
			if (! NativePushManager.setMonthRepeat(id, monthMode)) {
				Log.e(TAG, "localPush setMonthRepeat err");
				return;
			}
		} else {
			int month = jniJSONObject.optInt("month");
			int year = jniJSONObject.optInt("year");
			int day = jniJSONObject.optInt("day");
			// month from cocos is 1~12, in android is 0~11;
			month--;
			if (! NativePushManager.setOnce(id, year, month, day)) {
				Log.e(TAG, "localPushOnce setOnce err");
				return;
			}
		}
		
		// Reached only when every earlier step succeeded.
		NativePushManager.startAlarm(id);
	}

	public static void cancelLocalPush(JSONObject jniJSONObject) {
		String id = jniJSONObject.optString("id");
		NativePushManager.removeAlarm(id);
	}
	
	public static void cancelAllLocalPush(JSONObject jniJSONObject) {
		// The request argument is unused; every alarm is removed.
		NativePushManager.removeAllAlarms();
	}
}
