/*
 * Declares video playback controls: play a file at a path, pause, resume, read and seek the
 * position, and stop.
 */
package com.app.partybuilding.camera.view;

import java.io.IOException;

public interface VideoPlayerOperation {
	/**
	 * Callers must handle the checked IOException; the other three exceptions are unchecked.
	 */
	void playVideo(String path)throws IllegalArgumentException,
	SecurityException, IllegalStateException, IOException;
	boolean isPlaying();
	void pausedPlay();
	void resumePlay();
	int getCurrentPosition();
	void seekPosition(int pos);
	void stopPlay();
}
