package com.ralsadex.androidtv.webalbums2D.common.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the photo site's albums (UTC, "yyyy-MM-dd HH:mm:ss") against today's date.
 */
public class HandleDate {
	private static final String DAY_PATTERN = "yyyy-MM-dd";
	private static final long DAY_MS = 24L * 60 * 60 * 1000;

	private static SimpleDateFormat dayFormat() {
		SimpleDateFormat format = new SimpleDateFormat(DAY_PATTERN, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/** Today's date (UTC, as the site's dates), as "yyyy-MM-dd". */
	public String getSystemDate() {
		return dayFormat().format(new Date());
	}

	/**
	 * Whole days from date1 to date2. Both start with "yyyy-MM-dd" (a time after it is ignored),
	 * so a date2 later than date1 gives a positive count.
	 */
	public long getCompareDate3(String date1, String date2) throws ParseException {
		SimpleDateFormat format = dayFormat();
		return (format.parse(date2).getTime() - format.parse(date1).getTime()) / DAY_MS;
	}
}
