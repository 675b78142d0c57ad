/*
 * Stand-in for the host engine's utilities: dip to pixels at the display density.
 */
package com.uzmap.pkg.uzkit;

import com.uzmap.pkg.uzapp.UZApplication;

public class UZUtility {

	public static int dipToPix(int dip) {
		return Math.round(dip * UZApplication.instance().getResources().getDisplayMetrics().density);
	}
}
