/*
 * Stand-in for the host engine's resource lookup: ids by name in the app's package.
 */
package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzapp.UZApplication;

public class UZResourcesIDFinder {

	public static int getResLayoutID(String name) {
		return find(name, "layout");
	}

	public static int getResIdID(String name) {
		return find(name, "id");
	}

	private static int find(String name, String type) {
		UZApplication app = UZApplication.instance();
		return app.getResources().getIdentifier(name, type, app.getPackageName());
	}
}
