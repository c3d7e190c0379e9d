/*
 * Loads a local picture file on the calling thread and passes the decoded bitmap to the displayer
 * from the given options.
 */
package com.app.partybuilding.camera.imageloader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Decodes a picture file and hands it to the options' displayer.
 */
public class ImageLoader {
	private static ImageLoader mInstance;

	/**
	 * Creates one shared instance on first use; the context is not used.
	 */
	public static ImageLoader getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	public void loadImage(String path, ImageView imageView, DisplayImageOptions options) {
		options.getDisplayer().display(BitmapFactory.decodeFile(path), imageView);
	}
}
