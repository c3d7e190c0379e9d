package com.app.partybuilding.camera;

/**
 * What the camera produced: a picture file, or for a video its thumbnail and video files.
 */
public class MediaInfo {
	private String path;
	private String thumbnailPath;
	private String vidoePath;

	public MediaInfo(String path, String thumbnailPath, String vidoePath) {
		this.path = path;
		this.thumbnailPath = thumbnailPath;
		this.vidoePath = vidoePath;
	}

	public String getPath() {
		return path;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public String getVidoePath() {
		return vidoePath;
	}
}
