package com.zenrerio.padbot.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Converts dates to and from text in a given pattern.
 */
public class DateUtils {

	public static String convert(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Returns null when the text does not follow the pattern.
	 */
	public static Date convert(String dateString, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}
}
