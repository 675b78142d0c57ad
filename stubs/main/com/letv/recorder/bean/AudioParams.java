/*
 * Stand-in for the live-recorder SDK's audio settings: the gain goes to the (logged) microphone.
 */
package com.letv.recorder.bean;

import com.letv.recorder.util.LeLog;

public class AudioParams {

	public void setVolumeGain(float gain) {
		LeLog.d("AudioParams", "microphone gain " + gain);
	}
}
