/*
 * Stand-in for the live-recorder SDK's machine entry: one of an activity's lives (camera positions).
 */
package com.letv.recorder.bean;

public class LivesInfo {
	public int machine;
	/** 0 idle, 1 live now */
	public int status;
	public String liveId;
	public String streamId;
	public String pushUrl;
}
