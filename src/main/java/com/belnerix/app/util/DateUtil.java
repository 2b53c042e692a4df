package com.belnerix.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期计算与格式化
 */
public class DateUtil {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	/** d加days天，yyyy-MM-dd HH:mm:ss */
	public static String addDays(Date d, int days) {
		return format(plusDays(d, days), DATE_TIME);
	}

	/** d加days天，yyyy-MM-dd */
	public static String addDays2(Date d, int days) {
		return format(plusDays(d, days), DATE);
	}

	/** d加days天，yyyy-MM-dd */
	public static String addDays_date(Date d, int days) {
		return format(plusDays(d, days), DATE);
	}

	/** d加days天，MM月dd日 */
	public static String addDays_MMdd(Date d, int days) {
		return format(plusDays(d, days), "MM月dd日");
	}

	/**
	 * 按天比较日期串(yyyy-MM-dd开头)与今天：早于今天-1，同一天0，晚于今天1；无法解析时0
	 */
	public static int compare2Today(String date) {
		return compare2Date(date, format(new Date(), DATE));
	}

	/**
	 * 按天比较两个日期串(yyyy-MM-dd开头)：d1早于d2为-1，同一天0，晚于为1；无法解析时0
	 */
	public static int compare2Date(String d1, String d2) {
		Date a = parseDay(d1);
		Date b = parseDay(d2);
		if (a == null || b == null) {
			return 0;
		}
		return Integer.signum(a.compareTo(b));
	}

	/**
	 * 到截止时间(yyyy-MM-dd HH:mm:ss或yyyy-MM-dd HH:mm)还剩的天数和时分，如"剩余2天05:30"；已过为"已过期"，无法解析为空串
	 */
	public static String getLeftDayandHHMM(String endTime) {
		Date end = parse(endTime, DATE_TIME);
		if (end == null) {
			end = parse(endTime, "yyyy-MM-dd HH:mm");
		}
		if (end == null) {
			return "";
		}
		long leftMinutes = (end.getTime() - System.currentTimeMillis()) / 60000;
		if (leftMinutes <= 0) {
			return "已过期";
		}
		long days = leftMinutes / (24 * 60);
		long hours = leftMinutes % (24 * 60) / 60;
		long minutes = leftMinutes % 60;
		return String.format(Locale.CHINA, "剩余%d天%02d:%02d", days, hours, minutes);
	}

	/** 现在是否在夜间(23点到次日8点) */
	public static boolean isNight23_2_Morning8() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= 23 || hour < 8;
	}

	private static Date plusDays(Date d, int days) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_YEAR, days);
		return c.getTime();
	}

	private static String format(Date d, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
	}

	private static Date parseDay(String s) {
		if (s == null || s.trim().length() < 10) {
			return null;
		}
		return parse(s.trim().substring(0, 10), DATE);
	}

	private static Date parse(String s, String pattern) {
		if (s == null) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		sdf.setLenient(false);
		try {
			return sdf.parse(s.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
