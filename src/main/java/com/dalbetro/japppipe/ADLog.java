package com.dalbetro.japppipe;

import android.util.Log;

/**
 * Writes to android.util.Log at each level under the tag. The caller leads the message: an object
 * by its simple class name, a String as it is, and null (static code) not at all.
 */
public class ADLog {

	public static void v(Object caller, String tag, String message) {
		Log.v(tag, format(caller, message));
	}

	public static void d(Object caller, String tag, String message) {
		Log.d(tag, format(caller, message));
	}

	public static void i(Object caller, String tag, String message) {
		Log.i(tag, format(caller, message));
	}

	public static void w(Object caller, String tag, String message) {
		Log.w(tag, format(caller, message));
	}

	public static void e(Object caller, String tag, String message) {
		Log.e(tag, format(caller, message));
	}

	private static String format(Object caller, String message) {
		if (caller == null) {
			return message;
		}
		String name = (caller instanceof String) ? (String) caller : caller.getClass().getSimpleName();
		return name + ": " + message;
	}
}
