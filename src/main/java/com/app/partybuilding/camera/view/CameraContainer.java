package com.app.partybuilding.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.partybuilding.camera.MediaInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds the CameraView and saves the pictures it takes under the root path.
 */
public class CameraContainer extends RelativeLayout {

	public interface TakePictureListener {
		void onTakePictureEnd(MediaInfo mediaInfo);

		void onAnimtionEnd(Bitmap bm, boolean isVideo);
	}

	public interface OnRecordListener {
		void onRecord(long recordTime);
	}

	private CameraView mCameraView;
	private File mRoot;

	public CameraContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCameraView = new CameraView(context);
		addView(mCameraView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** A relative root is taken inside the app's external files dir, or its files dir without one. */
	public void setRootPath(String rootPath) {
		mRoot = new File(rootPath);
		if (!mRoot.isAbsolute()) {
			File base = getContext().getExternalFilesDir(null);
			mRoot = new File(base != null ? base : getContext().getFilesDir(), rootPath);
		}
	}

	/** Nothing records here, so onRecord is never called. */
	public void setOnRecordListener(OnRecordListener listener) {
	}

	public void setFlashMode(CameraView.FlashMode mode) {
		mCameraView.setFlashMode(mode);
	}

	/** Only the picture mode exists: there is nothing to switch to. */
	public void switchMode(int mode) {
	}

	public void switchCamera() {
		mCameraView.switchCamera();
	}

	public MediaInfo stopRecord(TakePictureListener listener) {
		return mCameraView.stopRecord();
	}

	/** Writes the JPEG to a new file under the root path and hands it to the listener. */
	public void takePicture(final TakePictureListener listener) {
		mCameraView.takePicture(new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				camera.startPreview();
				mRoot.mkdirs();
				File file = new File(mRoot, "IMG_" + System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				listener.onTakePictureEnd(new MediaInfo(file.getPath(), null, null));
			}
		}, listener);
	}
}
