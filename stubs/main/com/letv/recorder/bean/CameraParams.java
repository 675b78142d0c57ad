/*
 * Stand-in for the live-recorder SDK's camera settings, read by VideoRecordDevice when the camera
 * opens.
 */
package com.letv.recorder.bean;

public class CameraParams {
	private int cameraId, width, height;
	private int videoBitrate = 800000;
	private int[] fps;

	public int getCameraId() {
		return cameraId;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getVideoBitrate() {
		return videoBitrate;
	}

	public void setVideoBitrate(int videoBitrate) {
		this.videoBitrate = videoBitrate;
	}

	public int[] getFps() {
		return fps;
	}

	public void setFps(int[] fps) {
		this.fps = fps;
	}
}
