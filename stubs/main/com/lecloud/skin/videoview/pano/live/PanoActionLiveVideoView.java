/*
 * Stand-in for the video player SDK's panorama activity live view: plays as its parent does.
 */
package com.lecloud.skin.videoview.pano.live;

import android.content.Context;

import com.lecloud.sdk.videoview.live.ActionLiveVideoView;

public class PanoActionLiveVideoView extends ActionLiveVideoView {

	public PanoActionLiveVideoView(Context context) {
		super(context);
	}
}
