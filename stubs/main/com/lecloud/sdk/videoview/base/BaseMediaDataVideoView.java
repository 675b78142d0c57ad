/*
 * Stand-in for the video player SDK's base video view: a plain view (nothing is drawn) around
 * one player. Media data events (6001, 6003) go to onInterceptMediaDataSuccess, the others to
 * notifyPlayerEvent; both reach the VideoViewListener.
 */
package com.lecloud.sdk.videoview.base;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lecloud.sdk.api.timeshift.ItimeShiftListener;
import com.lecloud.sdk.player.PlayerListener;
import com.lecloud.sdk.player.base.BaseMediaDataPlayer;
import com.lecloud.sdk.videoview.IMediaDataVideoView;
import com.lecloud.sdk.videoview.VideoViewListener;

import java.util.LinkedHashMap;

public class BaseMediaDataVideoView extends FrameLayout implements IMediaDataVideoView {
	protected Context context;
	protected BaseMediaDataPlayer player;
	private VideoViewListener videoViewListener;

	public BaseMediaDataVideoView(Context context) {
		super(context);
		this.context = context;
		initPlayer();
		player.setPlayerListener(new PlayerListener() {
			@Override
			public void onEvent(int event, Bundle bundle) {
				if (event == 6001 || event == 6003) {
					onInterceptMediaDataSuccess(event, bundle);
				} else {
					notifyPlayerEvent(event, bundle);
				}
			}
		});
	}

	protected void initPlayer() {
		player = new BaseMediaDataPlayer(context);
	}

	protected void onInterceptMediaDataSuccess(int event, Bundle bundle) {
		if (videoViewListener != null) {
			videoViewListener.onStateResult(event, bundle);
		}
	}

	protected void notifyPlayerEvent(int event, Bundle bundle) {
		if (videoViewListener != null) {
			videoViewListener.onStateResult(event, bundle);
		}
	}

	/** The listener's choice among the rates, else the default one. */
	protected String onInterceptSelectDefiniton(LinkedHashMap<String, String> vtypes, String defaultVtype) {
		String rate = videoViewListener == null ? null : videoViewListener.onGetVideoRateList(vtypes);
		return rate == null ? defaultVtype : rate;
	}

	@Override
	public void setVideoViewListener(VideoViewListener listener) {
		videoViewListener = listener;
	}

	@Override
	public void setDataSource(String url) {
		player.setDataSource(url);
	}

	@Override
	public void setDataSource(Bundle bundle) {
		player.setDataSource(bundle);
	}

	@Override
	public void onStart() {
		player.start();
	}

	@Override
	public void onPause() {
		player.pause();
	}

	@Override
	public void onResume() {
		player.resume();
	}

	@Override
	public void onDestroy() {
		player.release();
	}

	@Override
	public void stopAndRelease() {
		player.release();
	}

	public void setCacheWatermark(int cacheHightMills, int cacheLowMills) {
		player.setCacheWatermark(cacheHightMills, cacheLowMills);
	}

	public void setCachePreSize(int bufferPreSize) {
		player.setCachePreSize(bufferPreSize);
	}

	public void setCacheMaxSize(int bufferMaxSize) {
		player.setCacheMaxSize(bufferMaxSize);
	}

	public void setMaxDelayTime(int maxDelayMills) {
		player.setMaxDelayTime(maxDelayMills);
	}

	/** Only live views shift time. */
	public void seekTimeShift(long seekTime) {
	}

	public void setTimeShiftListener(ItimeShiftListener listener) {
	}
}
