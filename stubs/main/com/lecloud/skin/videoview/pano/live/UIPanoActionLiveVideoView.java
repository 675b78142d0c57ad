/*
 * Stand-in for the video player SDK's skinned panorama activity live view: plays as its parent does.
 */
package com.lecloud.skin.videoview.pano.live;

import android.content.Context;

import com.lecloud.skin.videoview.live.UIActionLiveVideoView;

public class UIPanoActionLiveVideoView extends UIActionLiveVideoView {

	public UIPanoActionLiveVideoView(Context context) {
		super(context);
	}
}
