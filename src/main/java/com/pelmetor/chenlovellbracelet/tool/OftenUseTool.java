/*
 * Wraps two SharedPreferences files: one for user settings that logout can clear, and one that
 * holds only the first-start flag. Day arithmetic goes through dayNumber, which parses a date in
 * UTC into whole days since the epoch, and weekStart, which rounds such a number down to its
 * Sunday. isSameWeekDate and getDaysBetween compare these numbers and return false or 0 on text
 * they cannot parse. The other helpers read the current Calendar or format minutes and month
 * names.
 */
package com.pelmetor.chenlovellbracelet.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Static helpers: stored settings, dates and weeks. Weeks run Sunday (slot 0, week0) to Saturday.
 */
public class OftenUseTool {
	/** The file of all stored user settings; cleared on logout. */
	private static final String PREFERENCES_INFO = "chenlovellbracelet_info";
	/** Kept apart from the info file so the first-start flag survives logout. */
	private static final String PREFERENCES_START = "chenlovellbracelet_start";
	private static final String KEY_FIRST_START = "key_first_start";

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December"};
	private static final long DAY_MS = 24 * 60 * 60 * 1000L;

	private static SharedPreferences info(Context context) {
		return context.getSharedPreferences(PREFERENCES_INFO, Context.MODE_PRIVATE);
	}

	public static boolean hasInfoSharedPreferences(Context context, String key) {
		return info(context).contains(key);
	}

	public static String getInfoSharedPreferences(Context context, String key, String def) {
		return info(context).getString(key, def);
	}

	public static void saveInfoSharedPreferences(Context context, String key, String value) {
		// apply writes in the background: a read straight afterwards sees the new value in memory,
		// but the file may not be written yet.
		info(context).edit().putString(key, value).apply();
	}

	public static void removeInfoSharedPreferences(Context context, String key) {
		info(context).edit().remove(key).apply();
	}

	public static void clearInfoSharedPreferences(Context context) {
		info(context).edit().clear().apply();
	}

	/** True only the first time it is called after install; the flag is stored at once. */
	public static boolean isFirstStart(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFERENCES_START, Context.MODE_PRIVATE);
		// Defaults to true while the key is absent, which is only the case before the first call
		// stores false.
		boolean first = sp.getBoolean(KEY_FIRST_START, true);
		if (first) {
			sp.edit().putBoolean(KEY_FIRST_START, false).apply();
		}
		return first;
	}

	public static boolean isEmail(String email) {
		// A null email throws, since the matcher needs a string.
		return EMAIL.matcher(email).matches();
	}

	public static Time getTime() {
		Time t = new Time();
		t.setToNow();
		return t;
	}

	public static String getTime(SimpleDateFormat format) {
		return format.format(new Date());
	}

	/** Today as "yyyyMMdd", the form of HealthData_Date.toid(). */
	public static String getIDTime() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	/** {hours, minutes}, each at least two digits, e.g. 125 gives {"02", "05"}. */
	public static String[] minToHours(int minutes) {
		// Uses integer division and remainder, and %02d only pads, so 6000 minutes gives {"100",
		// "00"}.
		return new String[]{String.format(Locale.US, "%02d", minutes / 60),
				String.format(Locale.US, "%02d", minutes % 60)};
	}

	/** True if both "yyyy-MM-dd" dates fall in the same Sunday-to-Saturday week. */
	public static boolean isSameWeekDate(String date1, String date2) {
		try {
			// For example, day numbers 3 and 9 both round down to 3 and count as the same week,
			// while day 10 starts a new week at 10. Text that cannot be parsed counts as a
			// different week.
			return weekStart(dayNumber(date1, "yyyy-MM-dd")) == weekStart(dayNumber(date2, "yyyy-MM-dd"));
		} catch (ParseException e) {
			return false;
		}
	}

	/** Signed days from date2 to date1 ("yyyyMMdd"), i.e. date1 - date2. */
	public static int getDaysBetween(String date1, String date2) {
		try {
			// Both sides are whole UTC day numbers, so the difference is exact. Text that cannot
			// be parsed gives 0, the same result as two equal dates.
			return (int) (dayNumber(date1, "yyyyMMdd") - dayNumber(date2, "yyyyMMdd"));
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Today's place in the week: 1 for Sunday up to 7 for Saturday. */
	public static int getDayOnWeek() {
		// Calendar.SUNDAY is 1 and SATURDAY is 7, and the value is returned unchanged.
		return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
	}

	public static int getCurrentMonthDay() {
		// The number of days in the current month, for example 29 in a leap-year February, not
		// today's day of the month.
		return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** This week's Sunday to Saturday, e.g. "03/13-03/19". */
	public static String convertWeekByDate() {
		Calendar c = Calendar.getInstance();
		// Steps back DAY_OF_WEEK minus 1 days: on a Wednesday (4) that is 3 days, which lands on
		// Sunday. add rolls correctly across month and year ends.
		c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
		SimpleDateFormat f = new SimpleDateFormat("MM/dd", Locale.US);
		String start = f.format(c.getTime());
		c.add(Calendar.DAY_OF_MONTH, 6);
		return start + "-" + f.format(c.getTime());
	}

	public static String getEglishMonth(int month) {
		// month is 1-based, and values outside 1..12 throw ArrayIndexOutOfBoundsException.
		return MONTHS[month - 1];
	}

	/** 1-based month of an English name; numeric labels ("10".."12") are read as numbers. */
	public static int getNumberMonth(String month) {
		for (int i = 0; i < 12; i++) {
			if (MONTHS[i].equalsIgnoreCase(month)) {
				return i + 1;
			}
		}
		// Text that is neither a month name nor a number throws NumberFormatException.
		return Integer.parseInt(month);
	}

	/** Whole years since the birth date (month 1..12). */
	public static int getBirthAge(String year, String month, String day) {
		Calendar now = Calendar.getInstance();
		int m = Integer.parseInt(month);
		int d = Integer.parseInt(day);
		int age = now.get(Calendar.YEAR) - Integer.parseInt(year);
		int nm = now.get(Calendar.MONTH) + 1;
		// Takes off a year while this year's birthday is still ahead. With a birthday of month 10,
		// day 5, on month 10, day 4 the age is one less than the difference in years.
		if (nm < m || (nm == m && now.get(Calendar.DAY_OF_MONTH) < d)) {
			age--;
		}
		return age;
	}

	/** Days since 1970-01-01 for a date string, read in UTC so no DST hour gets in the way. */
	private static long dayNumber(String date, String pattern) throws ParseException {
		SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
		// In UTC every day is exactly DAY_MS long, so the division gives whole days. A zone with
		// DST has 23-hour days, which could round a date down to the previous day.
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.parse(date).getTime() / DAY_MS;
	}

	/** Day number of the Sunday that starts the week of the given day number. */
	private static long weekStart(long dayNumber) {
		// 1970-01-01 was a Thursday, so (day + 4) % 7 is 0 on Sundays.
		return dayNumber - (dayNumber + 4) % 7;
	}
}
