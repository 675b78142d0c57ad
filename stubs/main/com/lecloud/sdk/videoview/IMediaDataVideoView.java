/*
 * Stand-in for the video player SDK's video view type.
 */
package com.lecloud.sdk.videoview;

import android.os.Bundle;

public interface IMediaDataVideoView {
	void setVideoViewListener(VideoViewListener listener);

	void setDataSource(String url);

	void setDataSource(Bundle bundle);

	void onStart();

	void onPause();

	void onResume();

	void onDestroy();

	void stopAndRelease();
}
