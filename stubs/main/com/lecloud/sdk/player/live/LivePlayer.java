/*
 * Stand-in for the video player SDK's live player: plays one rate (URL) of the live media data
 * that it has been handed.
 */
package com.lecloud.sdk.player.live;

import android.content.Context;
import android.util.Log;

import com.lecloud.sdk.api.md.entity.live.LiveInfo;
import com.lecloud.sdk.api.timeshift.ItimeShiftListener;
import com.lecloud.sdk.player.IMediaDataLivePlayer;
import com.lecloud.sdk.player.base.BaseMediaDataPlayer;

public class LivePlayer extends BaseMediaDataPlayer implements IMediaDataLivePlayer {
	protected LiveInfo liveInfo;

	public LivePlayer(Context context) {
		super(context);
	}

	@Override
	public void setDataSourceByRate(String rate) {
		setDataSource(liveInfo.getVtypes().get(rate));
	}

	@Override
	public void seekTimeShift(long seekTime) {
		Log.d(TAG, "time shift to " + seekTime);
	}

	/** No time shift is played here, so the listener is never told of one. */
	@Override
	public void setTimeShiftListener(ItimeShiftListener listener) {
	}
}
