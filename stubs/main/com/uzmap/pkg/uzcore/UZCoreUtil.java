/*
 * Stand-in for the host engine's utilities: pixels to dip at the display density.
 */
package com.uzmap.pkg.uzcore;

import com.uzmap.pkg.uzapp.UZApplication;

public class UZCoreUtil {

	public static int pixToDip(int pix) {
		return Math.round(pix / UZApplication.instance().getResources().getDisplayMetrics().density);
	}
}
