/*
 * Stand-in for the video player SDK's activity (action) live player type.
 */
package com.lecloud.sdk.player;

public interface IMediaDataActionPlayer extends IMediaDataLivePlayer {
	void setDataSourceByLiveId(String liveId);
}
