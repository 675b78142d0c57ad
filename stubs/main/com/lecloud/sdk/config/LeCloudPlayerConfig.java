/*
 * Stand-in for the video player SDK's global setup: records that it ran, and logs it.
 */
package com.lecloud.sdk.config;

import android.content.Context;
import android.util.Log;

public class LeCloudPlayerConfig {
	public static Context context;

	public static void init(Context context) {
		LeCloudPlayerConfig.context = context;
		Log.d("LeCloudPlayerConfig", "player SDK initialised for " + context.getPackageName());
	}
}
