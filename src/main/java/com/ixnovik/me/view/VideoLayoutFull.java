/*
 * Plays one file through a native VideoPlayer that is rebuilt from scratch on each start.
 * setFilepath stores the path and start position. Playback begins at once if a surface exists,
 * otherwise when onSurfaceTextureAvailable fires. Positions here are 1000 times smaller than the
 * player's: toRePlay multiplies by 1000 and getSeek divides by 1000, so a position saved on
 * surface loss resumes in the same place. onCompletion restarts from 0.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.ixnovik.me.util.MediaHelp;

import me.ixnovik.shot.VideoPlayer;

import org.apache.commons.lang.StringUtils;

public final class VideoLayoutFull extends TextureView implements
		TextureView.SurfaceTextureListener, MediaHelp.MediaPlayerListener {

	public VideoLayoutFull(Context context, AttributeSet attr) {
		super(context, attr);
		setSurfaceTextureListener(this);
	}

	SurfaceTexture surfaceTexture;
	Surface surface;

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
			int height) {
		surfaceTexture = surface;
		this.surface = new Surface(surfaceTexture);
		toRePlay(seek);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
			int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// The player is stopped and both the Surface and the SurfaceTexture are released;
		// onSurfaceTextureAvailable restarts playback from the saved position.
		if (mVideoPlayer != 0) {
			seek = getSeek();
			toStop();
		}
		if (this.surface != null) {
			this.surface.release();
			this.surface = null;
		}
		surfaceTexture = null;
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {
	}

	private String playSource;
	/**
	 * Start position, set by setFilepath or saved when the surface is destroyed.
	 */
	long seek;
	int rotate;
	boolean is_play;

	@Override
	public void onCompletion() {
		toRePlay(0);
	}

	@Override
	public void onPre() {
	}

	@Override
	public void onLoading() {
	}

	public void setFilepath(String filepath, int rotate, boolean is_play,
			long seek) {
		this.playSource = filepath;
		this.rotate = rotate;
		this.is_play = is_play;
		this.seek = seek;
		if (surfaceTexture != null) {
			toRePlay(seek);
		}
	}

	// Private Player
	private int mVideoPlayer;

	/**
	 * Releases any earlier handle first. It then creates and opens the player, sizes the buffer to
	 * the video, attaches the Surface, loops and plays. A failure releases the handle.
	 */
	private void toInit() {
		try {
			if (!StringUtils.isBlank(playSource)) {
				if (mVideoPlayer != 0)
					toStop();
				mVideoPlayer = VideoPlayer.Create(1);
				VideoPlayer.Open(mVideoPlayer, playSource);
				if (VideoPlayer.HasVideo(mVideoPlayer)) {
					int w = VideoPlayer.GetVideoWidth(mVideoPlayer);
					int h = VideoPlayer.GetVideoHeight(mVideoPlayer);
					getSurfaceTexture().setDefaultBufferSize(w, h);
					VideoPlayer.SetVideoSurface(mVideoPlayer, surface);
				}
				VideoPlayer.EnableLoop(mVideoPlayer, true);
				VideoPlayer.Play(mVideoPlayer);
			}
		} catch (Exception ex) {
			if (mVideoPlayer != 0)
				toStop();
		}
	}

	public void toStop() {
		VideoPlayer.Release(mVideoPlayer);
		mVideoPlayer = 0;
	}
	/**
	 * Starts only with a path, a live SurfaceTexture and no current playback. The seek comes after
	 * toInit because the player exists only then; 0 or less skips seeking, and 12 seeks to 12000.
	 */
	public void toRePlay(long seek) {

		if (!StringUtils.isBlank(playSource) && surfaceTexture != null
				&& !VideoPlayer.IsPlaying(mVideoPlayer)) {
			toInit();
			if (seek > 0 && mVideoPlayer != 0)
				VideoPlayer.Seek(mVideoPlayer, 1000 * seek);
		}
	}

	/**
	 * Needs a live handle; the player time is divided by 1000, so 12500 gives 12.
	 */
	public long getSeek() {
		return VideoPlayer.GetPlayTime(mVideoPlayer) / 1000;
	}
}
