/*
 * Returns def only when value is null; any other value is returned as it is.
 */
package com.pelratro.utils;

public class StringUtil {

	/**
	 * null 时返回默认值
	 */
	public static String noNull(String value, String def) {
		return value == null ? def : value;
	}
}
