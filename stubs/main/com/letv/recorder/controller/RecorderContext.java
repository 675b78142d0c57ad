/*
 * Stand-in for the live-recorder SDK's recorder settings.
 */
package com.letv.recorder.controller;

import com.letv.recorder.util.LeLog;

public class RecorderContext {

	public void setUseLanscape(boolean landscape) {
		LeLog.d("RecorderContext", landscape ? "landscape recording" : "portrait recording");
	}
}
