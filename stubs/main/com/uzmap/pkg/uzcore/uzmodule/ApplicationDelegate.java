/*
 * Stand-in for the host engine's application delegate: the host calls the AppInfo form of each
 * hook, whose default calls the plain form.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

public abstract class ApplicationDelegate {

	public void onApplicationCreate(Context context, AppInfo info) {
		onApplicationCreate(context);
	}

	public void onApplicationCreate(Context context) {
	}

	public void onActivityResume(Activity activity, AppInfo info) {
		onActivityResume(activity);
	}

	public void onActivityResume(Activity activity) {
	}

	public void onActivityPause(Activity activity, AppInfo info) {
		onActivityPause(activity);
	}

	public void onActivityPause(Activity activity) {
	}

	public void onActivityFinish(Activity activity, AppInfo info) {
		onActivityFinish(activity);
	}

	public void onActivityFinish(Activity activity) {
	}
}
