/*
 * Converts between Date and fixed text patterns through shared static SimpleDateFormat instances.
 * Each wrapper catches any exception, prints it and returns "" when formatting or null when
 * parsing. The two getXxxDate builders take a zero-based month, as Calendar uses, and add one.
 */
package com.braviro.teacher06.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * Formats 5 Feb 2014 09:07 as "2014-02-05"; timeFormat gives "09:07" and datetimeFormat
	 * "2014-02-05 09:07".
	 */
	public static final DateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	public static final DateFormat datetimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * "SS" is the millisecond field with at least two digits: 5 ms prints "05" and 123 ms prints
	 * "123".
	 */
	public static final DateFormat datemillisecondformat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SS");

	/**
	 * A null date makes format throw; the catch turns that into "".
	 */
	public static String date2String(Date da) {
		String ret = "";
		try {
			ret = dateFormat.format(da);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String datetime2String(Date da) {
		String ret = "";
		try {
			ret = datetimeFormat.format(da);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String datemillisecond2String(Date da) {
		String ret = "";
		try {
			ret = datemillisecondformat.format(da);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Parses from the start and may ignore trailing text, so "2014-02-05 10:30" gives midnight on
	 * 5 Feb. Unparseable input returns null.
	 */
	public static Date String2Date(String da) {
		Date ret = null;
		try {
			ret = dateFormat.parse(da);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Needs the time part: "2014-02-05" alone fails to parse and yields null.
	 */
	public static Date String2DateTime(String da) {
		Date ret = null;
		try {
			ret = datetimeFormat.parse(da);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String time2String(Date da) {
		String ret = "";
		try {
			ret = timeFormat.format(da);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 返回用于界面显示的日期格式，如2014年2月5日
	 */
	public static String getShowDate(int year, int monthOfYear, int dayOfMonth) {
		// getShowDate(2014, 1, 5) appends month 1+1 and gives "2014年2月5日".
		StringBuilder showstr = new StringBuilder();
		showstr.append(year).append("年").append(monthOfYear + 1).append("月")
				.append(dayOfMonth).append("日");
		return showstr.toString();
	}

	/**
	 * 返回用于检索的数据格式 如2014-02-05
	 */
	public static String getQueryDate(int year, int monthOfYear, int dayOfMonth) {
		String month = "";
		String day = "";
		// Pads month and day to two digits; getQueryDate(2014, 1, 5) gives "2014-02-05". The year
		// is never padded.
		if ((monthOfYear + 1) < 10) {
			month = "0" + (monthOfYear + 1);
		} else {
			month = ((monthOfYear + 1))+"";
		}
		if (dayOfMonth < 10) {
			day = "0" + dayOfMonth;
		} else {
			day = +dayOfMonth+"";
		}
		StringBuilder showstr = new StringBuilder();
		showstr.append(year).append("-").append(month).append("-").append(day);
		return showstr.toString();
	}

	/**
	 * Today's date in the default time zone, as "yyyy-MM-dd".
	 */
	public static String getToday() {
		Calendar c = Calendar.getInstance();
		return date2String(c.getTime());
	}

	public static String getNow_MilliSecond() {
		Calendar c = Calendar.getInstance();
		return datemillisecond2String(c.getTime());
	}

}
