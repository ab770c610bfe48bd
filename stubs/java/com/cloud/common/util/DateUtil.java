// Stand-in for com.cloud.common (in-house utility library): parses and formats the app's date strings.
package com.cloud.common.util;

import android.content.res.Resources;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {
    private static final DateUtil INSTANCE = new DateUtil();
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    public static DateUtil getInstance() {
        return INSTANCE;
    }

    private static SimpleDateFormat sdf(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /** Epoch millis of "yyyy-MM-dd[ HH:mm[:ss]]", or -1 when the text is no such date. */
    public long parseStr(String s) {
        if (s == null) return -1;
        for (String p : PATTERNS) {
            try {
                return sdf(p).parse(s.trim()).getTime();
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return -1;
    }

    public SimpleDateFormat getSdfHMS() {
        return sdf(PATTERNS[0]);
    }

    public String formatHMS(long millis) {
        return getSdfHMS().format(millis);
    }

    public String getCurrentTimeYMD() {
        return sdf(PATTERNS[2]).format(System.currentTimeMillis());
    }

    public String getCurrentTimeHMS() {
        return formatHMS(System.currentTimeMillis());
    }

    /** Short label of a time: "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd HH:mm". */
    public String getTYByMills(long millis, Resources res) {
        Calendar now = Calendar.getInstance(), t = Calendar.getInstance();
        t.setTimeInMillis(millis);
        boolean sameYear = now.get(Calendar.YEAR) == t.get(Calendar.YEAR);
        String p = !sameYear ? PATTERNS[1] : now.get(Calendar.DAY_OF_YEAR) == t.get(Calendar.DAY_OF_YEAR) ? "HH:mm" : "MM-dd HH:mm";
        return sdf(p).format(millis);
    }
}
