/*
 * Options built through Builder; only the displayer is kept, and ImageLoader in the same package
 * reads it through the package-private getDisplayer.
 */
package com.app.partybuilding.camera.imageloader;

import com.app.partybuilding.camera.imageloader.displayer.BitmapDisplayer;

/**
 * How ImageLoader shows a picture. It keeps no cache, so the cache flags change nothing.
 */
public class DisplayImageOptions {
	private BitmapDisplayer displayer;

	private DisplayImageOptions(BitmapDisplayer displayer) {
		this.displayer = displayer;
	}

	BitmapDisplayer getDisplayer() {
		return displayer;
	}

	public static class Builder {
		private BitmapDisplayer displayer;

		public Builder cacheInMemory(boolean cacheInMemory) {
			return this;
		}

		public Builder cacheOnDisk(boolean cacheOnDisk) {
			return this;
		}

		public Builder displayer(BitmapDisplayer displayer) {
			this.displayer = displayer;
			return this;
		}

		/**
		 * Set a displayer before build, since ImageLoader.loadImage calls it without a null check.
		 */
		public DisplayImageOptions build() {
			return new DisplayImageOptions(displayer);
		}
	}
}
