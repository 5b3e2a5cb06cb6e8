package com.brisarel.util;

import com.brisarel.common.Constants;

/**
 * 日志工具，由 Constants.isLog 控制是否输出，消息可以为 null
 */
public class Log {

	public static void d(String tag, String msg) {
		if (Constants.isLog) {
			// String.valueOf logs a null message as "null" instead of passing null to
			// android.util.Log.
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (Constants.isLog) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		if (Constants.isLog) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
	}
}
