/*
 * Stand-in for the video player SDK's skinned activity live view: plays as its parent does.
 */
package com.lecloud.skin.videoview.live;

import android.content.Context;

import com.lecloud.sdk.videoview.live.ActionLiveVideoView;

public class UIActionLiveVideoView extends ActionLiveVideoView {

	public UIActionLiveVideoView(Context context) {
		super(context);
	}
}
