package com.obrilix.homeandschool.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Days of a week of the year, the week counted from 0 (Calendar.WEEK_OF_YEAR - 1).
 */
public class WeekUtil {

	private static Calendar dayOfWeek(int year, int week, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.WEEK_OF_YEAR, week + 1);
		c.set(Calendar.DAY_OF_WEEK, day);
		return c;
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
