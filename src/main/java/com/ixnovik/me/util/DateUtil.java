/*
 * Builds Chinese relative-time labels capped at one week, either from a "yyyy-MM-dd HH:mm" string
 * or from epoch milliseconds, and formats raw millisecond times as month and day. format and
 * getFormatString share the same threshold ladder and divide-and-truncate helpers; only their
 * input differs.
 */
package com.ixnovik.me.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class DateUtil {
	private final static String ONE_SECOND_AGO = "刚刚";
	private final static String ONE_MINUTE_AGO = "分钟前";
	private final static String ONE_HOUR_AGO = "小时前";
	private final static String ONE_DAY_AGO = "天前";
	private final static String WEEK_AGO = "7天前";

	private final static long ONE_MINUTE = 60 * 1000;
	private final static long ONE_HOUR = 60 * ONE_MINUTE;
	private final static long ONE_DAY = 24 * ONE_HOUR;
	private final static long ONE_WEEK = 7 * ONE_DAY;

	/**
	 * Returns an empty string for blank or unparseable input; otherwise it labels the parsed time
	 * the same way getFormatString labels milliseconds.
	 */
	public static String format(String str) {
		if (StringUtils.isBlank(str)) {
			return "";
		}
		Date current_date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		Date old_date = null;
		try {
			old_date = format.parse(str);
		} catch (Exception e) {
			return "";
		}
		long delta = new Date().getTime() - old_date.getTime();
		if (delta < 1L * ONE_MINUTE) {
			long seconds = toSeconds(delta);
			return ONE_SECOND_AGO;
		}
		if (delta < 45L * ONE_MINUTE) {
			long minutes = toMinutes(delta);
			return (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
		}
		if (delta < 24L * ONE_HOUR) {
			long hours = toHours(delta);
			return (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
		}
		if (delta < 48L * ONE_HOUR) {
			return "昨天";
		}
		if (delta < ONE_WEEK) {
			long days = toDays(delta);
			return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
		}
		return WEEK_AGO;

	}
	
	
	/**
	 * Formats epoch milliseconds as "MM-dd HH:mm" in the default locale and time zone, with no
	 * year.
	 */
	public static String caogaoString(long time){
		Date d=new Date(time);
		SimpleDateFormat sdfDateFormat= 
				new SimpleDateFormat("MM-dd HH:mm");
		return sdfDateFormat.format(d);
		
	}
	
	/**
	 * Any delta under one minute returns the fixed just-now text, including a negative delta from
	 * a future time. From 48 hours up to a week the day count is truncated, so 3.9 days ago gives
	 * 3. A week or more always returns the fixed 7-day text.
	 */
	public static String getFormatString(long oldtime){
		long delta = System.currentTimeMillis() - oldtime;
		if (delta < 1L * ONE_MINUTE) {
			long seconds = toSeconds(delta);
			return ONE_SECOND_AGO;
		}
		if (delta < 45L * ONE_MINUTE) {
			long minutes = toMinutes(delta);
			return (minutes <= 0 ? 1 : minutes)  + ONE_MINUTE_AGO;
		}
		if (delta < 24L * ONE_HOUR) {
			long hours = toHours(delta);
			return (hours <= 0 ? 1 : hours)  + ONE_HOUR_AGO;
		}
		if (delta < 48L * ONE_HOUR) {
			return "昨天";
		}
		if (delta < ONE_WEEK) {
			long days = toDays(delta);
			return (days <= 0 ? 1 : days)  + ONE_DAY_AGO;
		}
		return WEEK_AGO;
		
		
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toMonths(date) / 365L;
	}
}
