package com.app.partybuilding.camera.view;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.app.partybuilding.camera.MediaInfo;

import java.io.IOException;
import java.util.Locale;

/**
 * Preview surface over android.hardware.Camera. The camera opens with the view and is released
 * when the surface goes away. Nothing records video here: startRecord and stopRecord only say so.
 */
public class CameraView extends SurfaceView implements CameraOperation, SurfaceHolder.Callback {

	/** Names match Camera.Parameters' flash modes "auto", "on" and "off". */
	public enum FlashMode {
		AUTO, ON, OFF
	}

	private Camera mCamera;
	private int mCameraId = 0;

	public CameraView(Context context) {
		super(context);
		getHolder().addCallback(this);
		mCamera = Camera.open(mCameraId);
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(getHolder());
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) {
			mCamera = Camera.open(mCameraId);
		}
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
	}

	@Override
	public boolean startRecord() {
		return false;
	}

	@Override
	public MediaInfo stopRecord() {
		return null;
	}

	@Override
	public void setZoom(int zoomLevel) {
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setZoom(zoomLevel);
		mCamera.setParameters(parameters);
	}

	@Override
	public int getZoom() {
		return mCamera.getParameters().getZoom();
	}

	@Override
	public int getMaxZoom() {
		return mCamera.getParameters().getMaxZoom();
	}

	@Override
	public void setFlashMode(FlashMode mode) {
		Camera.Parameters parameters = mCamera.getParameters();
		parameters.setFlashMode(mode.name().toLowerCase(Locale.US));
		mCamera.setParameters(parameters);
	}

	/** The camera's current flash mode, or null when it has none of the three. */
	@Override
	public FlashMode getFlashMode() {
		String mode = mCamera.getParameters().getFlashMode();
		for (FlashMode flashMode : FlashMode.values()) {
			if (flashMode.name().equalsIgnoreCase(mode)) {
				return flashMode;
			}
		}
		return null;
	}

	/** Reopens on the next camera (back and front on a two-camera device). */
	@Override
	public void switchCamera() {
		mCamera.stopPreview();
		mCamera.release();
		mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
		mCamera = Camera.open(mCameraId);
		startPreview();
	}

	@Override
	public void takePicture(Camera.PictureCallback callback, CameraContainer.TakePictureListener listener) {
		mCamera.takePicture(null, null, callback);
	}
}
