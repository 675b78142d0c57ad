/*
 * Stand-in for the video player SDK's skinned VOD view: plays as its parent does.
 */
package com.lecloud.skin.videoview.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.vod.VodVideoView;

public class UIVodVideoView extends VodVideoView {

	public UIVodVideoView(Context context) {
		super(context);
	}
}
