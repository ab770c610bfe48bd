package com.obrilix.homeandschool.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Days of a week of the year, the week counted from 0 (Calendar.WEEK_OF_YEAR - 1) of the default
 * calendar, the year being its week year (weekYear).
 */
public class WeekUtil {

	private static Calendar dayOfWeek(int year, int week, int day) {
		Calendar c = Calendar.getInstance();
		// Clearing drops the current time and date fields, so the result is midnight of the day
		// set by year, week and day alone.
		c.clear();
		c.set(Calendar.YEAR, year);
		// Weeks here count from 0, while Calendar counts from 1.
		c.set(Calendar.WEEK_OF_YEAR, week + 1);
		c.set(Calendar.DAY_OF_WEEK, day);
		return c;
	}

	/** The year the calendar's week belongs to (Calendar.getWeekYear, which Android has from API 24 only). */
	public static int weekYear(Calendar c) {
		int year = c.get(Calendar.YEAR), week = c.get(Calendar.WEEK_OF_YEAR), month = c.get(Calendar.MONTH);
		// Week 1 falling in December belongs to the next year, and week 51 or 52 falling in
		// January to the previous one.
		return week == 1 && month == Calendar.DECEMBER ? year + 1 : week > 50 && month == Calendar.JANUARY ? year - 1 : year;
	}

	/** The Monday of the week. */
	public static Date getFirstDayOfWeek(int year, int week) {
		return dayOfWeek(year, week, Calendar.MONDAY).getTime();
	}

	/** The Friday of the week. */
	public static Date getLastDayOfWorkWeek(int year, int week) {
		return dayOfWeek(year, week, Calendar.FRIDAY).getTime();
	}
}
