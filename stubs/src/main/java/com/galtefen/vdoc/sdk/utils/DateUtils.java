// Stand-in for the host platform SDK: date formatting helpers; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String dateToString(Date date) {
		return date == null ? null : new SimpleDateFormat(FORMAT).format(date);
	}

	public static Date parseDate(String value) throws ParseException {
		return value == null ? null : new SimpleDateFormat(FORMAT).parse(value);
	}
}
