package com.draravex.qmyg.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null 或长度为 0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null、空串或只含空白字符
	 */
	public static boolean isBlank(String str) {
		// trim removes only characters up to U+0020, so a string of other Unicode spaces is not
		// blank.
		return isEmpty(str) || str.trim().length() == 0;
	}
}
