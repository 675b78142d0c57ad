/*
 * Stand-in for the video player SDK's live player type.
 */
package com.lecloud.sdk.player;

import com.lecloud.sdk.api.timeshift.ItimeShiftListener;

public interface IMediaDataLivePlayer extends IMediaDataPlayer {
	void seekTimeShift(long seekTime);

	void setTimeShiftListener(ItimeShiftListener listener);
}
