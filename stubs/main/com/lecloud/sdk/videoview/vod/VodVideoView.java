/*
 * Stand-in for the video player SDK's VOD view (uuid + vuid bundle): plays as its parent does.
 */
package com.lecloud.sdk.videoview.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.base.BaseMediaDataVideoView;

public class VodVideoView extends BaseMediaDataVideoView {

	public VodVideoView(Context context) {
		super(context);
	}
}
