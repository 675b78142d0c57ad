/*
 * Stand-in for the live-recorder SDK's logger: android.util.Log.
 */
package com.letv.recorder.util;

import android.util.Log;

public class LeLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
