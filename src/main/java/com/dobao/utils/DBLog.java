/*
 * Forwards debug messages unchanged to Android's Log.d under the given tag.
 */
package com.dobao.utils;

import android.util.Log;

public class DBLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
