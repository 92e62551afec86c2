/*
 * Formats release dates as Chinese month, day and weekday labels, and converts between "yyyy-MM-dd
 * HH:mm:ss" text and epoch milliseconds. Every method uses the default time zone, and the list
 * label also uses the default locale's week numbering. Bad input gives an empty string or 0
 * instead of an exception, except that getReleaseDateInList receives null unguarded.
 */
package com.common.push.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

	public static String parseReleaseTime(String strTime) {

		String rel = "";

		try {
			if (!Tools.isEmpty(strTime)) {

				String[] timeArray = strTime.split("-");

				// Expects "year-month-day"; the result is the month and day labels, kept as
				// written, zero padding included.
				if (timeArray != null && timeArray.length == 3) {
					rel = timeArray[1] + "月" + timeArray[2] + "日";
				}

				Calendar ca = Calendar.getInstance();
				ca.setTime(new Date());
				int yearOfCurrent = ca.get(Calendar.YEAR);

				int yearOfMovieItem = Tools.strToInt(timeArray[0]);

				// For a year later than the current one, "yyyy.MM.dd" is built and its first two
				// characters are cut off, leaving "yy.MM.dd".
				if (yearOfCurrent < yearOfMovieItem) {
					rel = timeArray[0] + "." + timeArray[1] + "." + timeArray[2];
					rel = rel.substring(2);
				}
			}
		} catch (Exception e) {
		}

		return rel;
	}

	public static long parseSystemTime(String strTime) {

		long rel = 0;

		if (!Tools.isEmpty(strTime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// A parse failure is printed and rel stays 0.
				Date date = sdf.parse(strTime);
				rel = date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return rel;
	}

	public static String getReleaseDateInList(String strTime) {

		String title = "";

		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date());
		int yearOfCurrent = ca.get(Calendar.YEAR);
		int weekOfCurrent = ca.get(Calendar.WEEK_OF_YEAR);

		Date dateOfItem = null;

		// Two-digit years are placed by SimpleDateFormat within the span from 80 years before to
		// 20 years after now.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		try {
			dateOfItem = sdf.parse(strTime);
		} catch (ParseException e) {
		}

		if (dateOfItem != null) {
			ca.setTime(dateOfItem);
			int yearOfMovieItem = ca.get(Calendar.YEAR);
			int weekOfMovieItem = ca.get(Calendar.WEEK_OF_YEAR);

			// Same year and same week gives "本" plus the weekday label, same year otherwise gives
			// month and day, and any other year gives year and month only.
			if (yearOfCurrent == yearOfMovieItem) {

				if (weekOfCurrent == weekOfMovieItem) {
					title = "本" + getCNLabelOfWeek(ca.get(Calendar.DAY_OF_WEEK)) + "上映";
				} else {
					title = (ca.get(Calendar.MONTH) + 1) + "月" + ca.get(Calendar.DAY_OF_MONTH) + "日上映";
				}
			} else {
				title = yearOfMovieItem + "年" + (ca.get(Calendar.MONTH) + 1) + "月上映";
			}

		}

		return title;
	}

	public static String getFullDate(long fullTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(fullTime);
		return sdf.format(ca.getTime());
	}

	public static String getCNLabelOfWeek(int dayOfWeek) {
		String rel = "";
		// Keys are Calendar.DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday; any other
		// value yields an empty string.
		switch (dayOfWeek) {
		case 2:
			rel = "周一";
			break;
		case 3:
			rel = "周二";
			break;
		case 4:
			rel = "周三";
			break;
		case 5:
			rel = "周四";
			break;
		case 6:
			rel = "周五";
			break;
		case 7:
			rel = "周六";
			break;
		case 1:
			rel = "周日";
			break;
		default:
			break;
		}
		return rel;
	}
}
