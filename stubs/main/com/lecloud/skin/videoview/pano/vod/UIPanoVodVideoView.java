/*
 * Stand-in for the video player SDK's skinned panorama VOD view: plays as its parent does.
 */
package com.lecloud.skin.videoview.pano.vod;

import android.content.Context;

import com.lecloud.skin.videoview.vod.UIVodVideoView;

public class UIPanoVodVideoView extends UIVodVideoView {

	public UIPanoVodVideoView(Context context) {
		super(context);
	}
}
