/*
 * Stand-in for the video player SDK's panorama VOD view: plays as its parent does.
 */
package com.lecloud.skin.videoview.pano.vod;

import android.content.Context;

import com.lecloud.sdk.videoview.vod.VodVideoView;

public class PanoVodVideoView extends VodVideoView {

	public PanoVodVideoView(Context context) {
		super(context);
	}
}
