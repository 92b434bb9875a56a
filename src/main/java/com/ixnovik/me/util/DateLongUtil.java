/*
 * Turns a "yyyy-MM-dd HH:mm" timestamp into a short Chinese relative-time label, measured against
 * the current clock. The unit comes from a ladder of thresholds, and the private to* helpers chain
 * integer divisions, so every unit is truncated.
 */
package com.ixnovik.me.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class DateLongUtil {
	private final static String  ONE_SECOND_AGO="秒前";
	private final static String  ONE_MINUTE_AGO="分钟前";
	private final static String  ONE_HOUR_AGO="小时前";
	private final static String  ONE_DAY_AGO="天前";
	private final static String  ONE_MONTH_AGO="月前";
	private final static String  ONE_YEAR_AGO="年前";

	private final static long ONE_MINUTE = 60*1000;
	private final static long ONE_HOUR = 60 * ONE_MINUTE;
	private final static long ONE_DAY = 24 * ONE_HOUR;
	private final static long ONE_WEEK = 7 * ONE_DAY;

	/**
	 * Blank or unparseable input yields an empty string. A future time gives a negative delta,
	 * which falls in the first branch and is clamped to 1 second. Example: 90 minutes ago skips
	 * the 45-minute branch, and toHours gives 5400000/1000/60/60 = 1, so the result is 1 with the
	 * hour suffix.
	 */
	public static String  format(String  str) {
			if(StringUtils.isBlank(str)){
				return "";
			}
		  Date  current_date=new Date();
		  SimpleDateFormat  format=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		  Date  old_date=null;
		  try {
			  old_date = format.parse(str);
		} catch (Exception e) {
			return "";
		}
		long delta = new Date().getTime() - old_date.getTime();
		if (delta < 1L * ONE_MINUTE) {
			long seconds = toSeconds(delta);
			return (seconds <= 0 ? 1 : seconds) + ONE_SECOND_AGO;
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
		if (delta < 30L * ONE_DAY) {
			long days = toDays(delta);
			return (days <= 0 ? 1 : days) + ONE_DAY_AGO;
		}
		// Between 30 and 336 days (48 weeks), months are whole 30-day blocks, so 50 days ago gives
		// 1 month.
		if (delta < 12L * 4L * ONE_WEEK) {
			long months = toMonths(delta);
			return (months <= 0 ? 1 : months) + ONE_MONTH_AGO;
		} 
			// From 336 days on, 340 days gives 11 months and 0 years, which is clamped to 1.
			return (toYears(delta)<=0?1:toYears(delta)) + ONE_YEAR_AGO;
		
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
		return toMonths(date) / 12L;
	}
}
