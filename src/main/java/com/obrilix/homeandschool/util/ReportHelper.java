package com.obrilix.homeandschool.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Time ranges of the report filter.
 */
public class ReportHelper {

	/**
	 * [startTime, endTime] as yyyy-MM-dd, both days included: 1 = today, 2 = this week (Monday to
	 * Sunday), 3 = this month.
	 */
	public static List<String> getTime(int filter) {
		// Locale.US keeps the digits ASCII whatever the device language.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		List<String> times = new ArrayList<String>();
		if (filter == 2) {
			times.add(Datautil.getCurrentMonday());
			times.add(Datautil.getPreviousSunday());
			return times;
		}
		// Filter 1 and any other value except 2 and 3 end here and give today for both ends.
		Calendar c = Calendar.getInstance();
		if (filter == 3) {
			c.set(Calendar.DAY_OF_MONTH, 1);
			times.add(f.format(c.getTime()));
			// The last day of the current month, from 28 to 31 depending on the month.
			c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		} else {
			times.add(f.format(c.getTime()));
		}
		times.add(f.format(c.getTime()));
		return times;
	}
}
