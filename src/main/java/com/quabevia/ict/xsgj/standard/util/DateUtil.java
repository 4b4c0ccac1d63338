package com.quabevia.ict.xsgj.standard.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** The time now as the number yyyyMMddHHmmss. */
	public static long getLongTime() {
		return Long.parseLong(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));
	}

	/** Today as yyyy-MM-dd. */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
	}

	/** Whether the first yyyy-MM-dd HH:mm:ss time lies before the second. */
	public static boolean isDateBefore(String date1, String date2) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return format.parse(date1).before(format.parse(date2));
		} catch (ParseException e) {
			return false;
		}
	}
}
