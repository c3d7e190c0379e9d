/*
 * Fluent loader: get sets the address and imageView the target, then load starts a new thread that
 * fetches the stream through HttpManager, decodes it and posts the bitmap to the main thread. Both
 * setters must be called before load.
 */
package com.app.partybuilding.loader.context;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.app.partybuilding.net.HttpManager;

import java.io.InputStream;

/**
 * 在子线程下载并解码图片，在主线程设置到 ImageView
 */
public class BitmapContext {
	private String url;
	private ImageView imageView;

	public BitmapContext get(String url) {
		this.url = url;
		return this;
	}

	public BitmapContext imageView(ImageView imageView) {
		this.imageView = imageView;
		return this;
	}

	public void load() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = HttpManager.getInputStream(url);
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A stream that does not decode leaves the view unchanged; network and decode
					// errors are only printed.
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
