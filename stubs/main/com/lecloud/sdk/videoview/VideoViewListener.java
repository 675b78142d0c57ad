/*
 * Stand-in for the video player SDK's view listener: player and media data events, and the
 * choice of a rate.
 */
package com.lecloud.sdk.videoview;

import android.os.Bundle;

import java.util.LinkedHashMap;

public interface VideoViewListener {
	void onStateResult(int event, Bundle bundle);

	/** The rate to play among rate name -> URL; null keeps the default. */
	String onGetVideoRateList(LinkedHashMap<String, String> rates);
}
