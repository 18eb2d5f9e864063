/*
 * Holds a year, month and day that are set one at a time, and turns them into the eight-digit date
 * key.
 */
package com.callemex.framework.bracelet.model;

import java.util.Locale;

/**
 * Date of a health record, as sent in the packet header. Serialised by Gson with the records.
 */
public class HealthData_Date {
	private int year;
	private int month;// 1..12
	private int day;

	public HealthData_Date() {
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setDay(int day) {
		this.day = day;
	}

	/**
	 * The date as "yyyyMMdd", zero-padded; the key of SQLite_HealthData.time_data.
	 */
	public String toid() {
		// Each %0Nd only pads, so year 2016, month 3 and day 7 give "20160307", while a part wider
		// than its width makes the key longer than eight digits.
		return String.format(Locale.US, "%04d%02d%02d", year, month, day);
	}
}
