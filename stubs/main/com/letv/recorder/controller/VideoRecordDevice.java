/*
 * Stand-in for the live-recorder SDK's camera device: android.hardware.Camera for the camera id of
 * the CameraParams; the listener picks the preview size and fps among what the camera supports,
 * then the camera previews on the bound holder.
 */
package com.letv.recorder.controller;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.letv.recorder.bean.CameraParams;
import com.letv.recorder.callback.VideoRecorderDeviceListener;
import com.letv.recorder.util.LeLog;

import java.io.IOException;

public class VideoRecordDevice {
	private static final String TAG = "VideoRecordDevice";
	private final CameraParams params;
	private VideoRecorderDeviceListener listener;
	private SurfaceHolder holder;
	private Camera camera;

	VideoRecordDevice(CameraParams params) {
		this.params = params;
	}

	public void setVideoRecorderDeviceListener(VideoRecorderDeviceListener listener) {
		this.listener = listener;
	}

	public void bindingSurface(SurfaceHolder holder) {
		this.holder = holder;
	}

	public void start() {
		stop();
		int id = params.getCameraId();
		camera = Camera.open(id);
		Camera.Parameters p = camera.getParameters();
		if (listener != null) {
			listener.onSetPreviewSize(id, p.getSupportedPreviewSizes(), params);
			listener.onSetFps(id, p.getSupportedPreviewFpsRange(), params);
		}
		p.setPreviewSize(params.getWidth(), params.getHeight());
		int[] fps = params.getFps();
		if (fps != null) {
			p.setPreviewFpsRange(fps[0], fps[1]);
		}
		camera.setParameters(p);
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			LeLog.d(TAG, "no preview display: " + e);
		}
		camera.startPreview();
		LeLog.d(TAG, "camera " + id + " opened, preview " + params.getWidth() + "x" + params.getHeight()
				+ (fps == null ? "" : " fps " + fps[0] + "-" + fps[1]) + " bitrate " + params.getVideoBitrate());
	}

	public void stop() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			LeLog.d(TAG, "camera " + params.getCameraId() + " closed");
		}
	}

	/** Torch on or off; only an open camera has one. */
	public void setFlashFlag(boolean on) {
		if (camera != null) {
			Camera.Parameters p = camera.getParameters();
			p.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
			LeLog.d(TAG, "flash mode " + camera.getParameters().getFlashMode());
		}
	}

	public void switchCamera(int cameraId) {
		boolean open = camera != null;
		stop();
		params.setCameraId(cameraId);
		if (open) {
			start();
		}
	}
}
