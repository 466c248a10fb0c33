package com.dobao.utils;

public class StringUtils {

	/** True for null or "". */
	public static boolean isStringEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
