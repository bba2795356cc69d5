/*
 * Formats epoch milliseconds as text with SimpleDateFormat, using the device's default time zone
 * and locale.
 */
package com.evsaria.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Formats milliseconds in the device time zone. A null or empty pattern gives the full date
	 * and time, yyyy-MM-dd HH:mm:ss.
	 */
	public static String getTime2String(long time, String pattern) {
		if (pattern == null || pattern.equals("")) {
			pattern = DEFAULT_PATTERN;
		}
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe; an
		// invalid pattern throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(time));
	}
}
