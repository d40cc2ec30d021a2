/*
 * Forwards debug messages unchanged to the platform log under the given tag.
 */
package com.braviro.teacher06.util;

import android.util.Log;

/**
 * Debug logging.
 */
public class LogUtil {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
