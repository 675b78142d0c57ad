/*
 * Stand-in for the live-recorder SDK's camera listener: the app picks the preview size and fps.
 */
package com.letv.recorder.callback;

import android.hardware.Camera;

import com.letv.recorder.bean.CameraParams;

import java.util.List;

public interface VideoRecorderDeviceListener {
	void onSetPreviewSize(int cameraId, List<Camera.Size> previewSizes, CameraParams cameraParams);

	void onSetFps(int cameraId, List<int[]> previewFpsRanges, CameraParams cameraParams);
}
