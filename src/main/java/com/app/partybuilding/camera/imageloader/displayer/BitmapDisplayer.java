/*
 * Declares two ways to put an image into an ImageView: from an already decoded Bitmap, or from a
 * resource id.
 */
package com.app.partybuilding.camera.imageloader.displayer;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 显示Bitmap
 *
 */
public interface BitmapDisplayer {

	void display(Bitmap bitmap, ImageView imageAware);

	void display(int resourceId, ImageView imageView);

}
