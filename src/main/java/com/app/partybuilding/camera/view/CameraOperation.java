/*
 * Declares camera controls: starting recording, and stopping it to get back a MediaInfo, zoom
 * within a maximum, flash mode, switching cameras and taking a picture with callbacks.
 */
package com.app.partybuilding.camera.view;

import android.hardware.Camera;

import com.app.partybuilding.camera.MediaInfo;

public interface CameraOperation {
	boolean startRecord();
	MediaInfo stopRecord();
	void setZoom(int zoomLevel);
	int getZoom();
	int getMaxZoom();
	void setFlashMode(CameraView.FlashMode mode);
	CameraView.FlashMode getFlashMode();
	void switchCamera();
	void takePicture(Camera.PictureCallback callback, CameraContainer.TakePictureListener listener);
}
