package com.obrilix.homeandschool.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates of the current week: today's weekday number and the bounds of the weekly practice report.
 */
public class Datautil {

	private static final String FORMAT = "yyyy-MM-dd";

	/**
	 * Today's weekday as a number string, Monday = "1" ... Sunday = "7".
	 */
	public static String getWeek() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday 1 to Saturday 7. The shift gives Monday 1 to Sunday 7: Wednesday
		// (4) becomes "3".
		return String.valueOf(day == Calendar.SUNDAY ? 7 : day - 1);
	}

	/**
	 * Monday of the current week, as yyyy-MM-dd.
	 */
	public static String getCurrentMonday() {
		Calendar c = Calendar.getInstance();
		// Steps back to Monday. On Thursday ("4") it adds -3, and on Monday it adds 0.
		c.add(Calendar.DAY_OF_MONTH, 1 - Integer.parseInt(getWeek()));
		// Locale.US keeps the digits ASCII whatever the device locale.
		return new SimpleDateFormat(FORMAT, Locale.US).format(c.getTime());
	}

	/**
	 * Sunday of the current week, as yyyy-MM-dd.
	 */
	public static String getPreviousSunday() {
		Calendar c = Calendar.getInstance();
		// Steps forward to this week's Sunday. On Thursday it adds 7 - 4 = 3, and on Sunday it
		// adds 0.
		c.add(Calendar.DAY_OF_MONTH, 7 - Integer.parseInt(getWeek()));
		return new SimpleDateFormat(FORMAT, Locale.US).format(c.getTime());
	}
}
