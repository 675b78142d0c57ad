/*
 * Stand-in for the video player SDK's media data player: plays one rate of the media data.
 */
package com.lecloud.sdk.player;

public interface IMediaDataPlayer {
	void setDataSourceByRate(String rate);
}
