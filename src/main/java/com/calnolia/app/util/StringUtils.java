package com.calnolia.app.util;

/**
 * Number parsing for the old screens and their adapters.
 */
public class StringUtils {

	/** The int value of str; 0 when it is missing or not a number. */
	public static int toInt(String str) {
		return toInt(str, 0);
	}

	/** The int value of str; defValue when it is missing or not a number. */
	public static int toInt(String str, int defValue) {
		if (str == null) {
			return defValue;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}
}
