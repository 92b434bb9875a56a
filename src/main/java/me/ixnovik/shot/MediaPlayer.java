/*
 * Wraps a VideoPlayer handle for audio playback: setPlaySource creates and opens the handle once,
 * then toPlay, toPause and setSeek drive it. release stops and frees the handle and sets it back
 * to 0, so a later setPlaySource creates a new one.
 */
package me.ixnovik.shot;

import org.apache.commons.lang.StringUtils;

public final class MediaPlayer {

	int handle;

	String playSource;

	public void setPlaySource(String playSource) {
		this.playSource = playSource;
		if (this.handle == 0) {
			this.handle = VideoPlayer.Create(VideoPlayer.CREATE_FLAG_AUDIO);
			VideoPlayer.Open(this.handle, playSource);
		}
	}

	public void toPause() {
		if (this.handle != 0 && StringUtils.isNotBlank(playSource)) {
			VideoPlayer.Pause(this.handle);
		}
	}

	public void toPlay(long seek) {
		if (seek < 0) {
			seek = 0;
		}
		if (this.handle != 0 && StringUtils.isNotBlank(playSource)) {
			VideoPlayer.Play(this.handle);
			// Seconds are multiplied by 1000 before seeking, so toPlay(3) passes 3000; a negative
			// seek is first clamped to 0.
			VideoPlayer.Seek(this.handle, 1000 * seek);
		}
	}

	public void setSeek(long s) {
		if (s < 0) {
			s = 0;
		}
		VideoPlayer.Seek(this.handle, 1000 * s);
	}

	public void release() {
		if (this.handle != 0) {
			VideoPlayer.Stop(this.handle);
			VideoPlayer.Release(this.handle);
			this.handle = 0;
		}
	}
}
